package calc.app.lock.photovideo.hidernew;

/** One entry of a vault folder: a subfolder, or a hidden file with its type (Utils.*_TYPE). */
public class ImageModel {
	public String path;
	public boolean isFile;
	public String fileName;
	public boolean isMedia;
	public int type;

	public ImageModel(String path, boolean isFile, String fileName, boolean isMedia, int type) {
		this.path = path;
		this.isFile = isFile;
		this.fileName = fileName;
		this.isMedia = isMedia;
		this.type = type;
	}
}
