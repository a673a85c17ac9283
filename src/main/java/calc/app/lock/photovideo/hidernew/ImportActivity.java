package calc.app.lock.photovideo.hidernew;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Adds to the current vault folder, Utils.TMP_DIRECTORY. Images and videos picked from the gallery
 * are moved in and taken out of MediaStore; a new note is written there by ViewNoteActivity. Each
 * ends with RESULT_OK, on which MainActivity reloads the folder.
 */
public class ImportActivity extends Activity {

	// The pickers finish this screen through it when the vault is left.
	public static Activity act;

	int REQ_IMAGES = 901, REQ_VIDEOS = 902, REQ_NOTE = 903;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_import);
		act = this;

		Utils.setViewNightMode(findViewById(R.id.viewNightMode));
		((TextView) findViewById(R.id.textView1)).setTypeface(Utils.tf);

		findViewById(R.id.btnImportImages).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getApplicationContext(),
						NewImageAlbumActivity.class), REQ_IMAGES);
			}
		});
		findViewById(R.id.btnImportVideos).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getApplicationContext(),
						NewVideoAlbumActivity.class), REQ_VIDEOS);
			}
		});
		findViewById(R.id.btnImportNote).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The note is named for the moment it was started, e.g. "Note_20240131_142501.txt".
				String name = "Note_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
						.format(new Date()) + ".txt";
				Intent intent = new Intent(getApplicationContext(), ViewNoteActivity.class);
				intent.putExtra("filePath", new File(Utils.TMP_DIRECTORY, name).getAbsolutePath());
				startActivityForResult(intent, REQ_NOTE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or note leaves this screen open.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQ_NOTE) {
			setResult(RESULT_OK);
			finish();
		} else if ((requestCode == REQ_IMAGES || requestCode == REQ_VIDEOS) && data != null) {
			Uri gallery = requestCode == REQ_IMAGES ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
					: MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			new HideFilesTask(gallery, data.getStringArrayListExtra("paths")).execute();
		}
	}

	/** Moves the picked files into the vault folder and deletes their gallery rows. */
	class HideFilesTask extends AsyncTask<Void, Void, Void> {
		Uri gallery;
		ArrayList<String> paths;

		HideFilesTask(Uri gallery, ArrayList<String> paths) {
			this.gallery = gallery;
			this.paths = paths;
		}

		@Override
		protected Void doInBackground(Void... params) {
			for (String path : paths) {
				File src = new File(path);
				try {
					// A name already taken in the folder gets a number in front: "1_image.jpg".
					File dest = new File(Utils.TMP_DIRECTORY, src.getName());
					for (int n = 1; dest.exists(); n++) {
						dest = new File(Utils.TMP_DIRECTORY, n + "_" + src.getName());
					}
					Utils.moveFile(src, dest);
					// A file that could not be moved keeps its gallery row.
					getContentResolver().delete(gallery, MediaStore.MediaColumns.DATA + " = ?",
							new String[]{path});
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
