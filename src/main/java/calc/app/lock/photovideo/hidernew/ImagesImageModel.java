package calc.app.lock.photovideo.hidernew;

/** One album or gallery file in the pickers, with its selection state. */
public class ImagesImageModel {
	public String path;
	public boolean isFile;
	public String fileName;
	public boolean needBorder;
	public boolean isChecked;

	public ImagesImageModel(String path, boolean isFile, String fileName, boolean needBorder) {
		this.path = path;
		this.isFile = isFile;
		this.fileName = fileName;
		this.needBorder = needBorder;
	}

	public boolean getChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
