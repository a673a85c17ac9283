/*
 * Lets the user browse folders and move one or several files into the folder being shown. The
 * sources come from the intent, as a list under "filePaths" or a single path under "filePath".
 * currentDirs holds the folder on screen. Each item click or back press changes it and reruns
 * DirectoryLoadTask, which lists the folder off the main thread and then rebuilds the adapter.
 * Move renames the files into currentDirs and returns RESULT_OK, while Cancel returns
 * RESULT_CANCELED. On each pause, a timer task checks one second later for a ringing phone,
 * another app in front or the screen turned off.
 */
package calc.app.lock.photovideo.hidernew;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltenia.Adapter.LazyAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MoveFileActivity extends Activity implements AdapterView.OnItemClickListener {

	File src;
	TelephonyManager tmanager;
	PowerManager manager;
	TextView tvLoading;
	
	String srcPath,absPath;
	public static ArrayList<ImageModel> list_dirs = new ArrayList<ImageModel>();
	LazyAdapter adapter;
	/**
	 * Starting folder. When this is null or one character or shorter, the loader falls back to
	 * getFilesDir() + "/locker1762".
	 */
	String currentDirs = Utils.fileDirs;
	ArrayList<String> paths = new ArrayList<String>();

	/**
	 * Back navigation treats a folder with this name as the top and leaves the screen there
	 * instead of going up. The match is trimmed and case-insensitive.
	 */
	private String codeWord = "locker1762";
	ListView lv;
	/**
	 * One timer per activity; it is cancelled in onDestroy, so no watch task runs after the
	 * activity is gone.
	 */
	private final Timer activityWatchTimer = new Timer();
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		if (tmanager != null) {
			// check one second later whether the vault was left
			activityWatchTimer.schedule(new ActivityWatchTask(), 1 * 1000);
		}
		overridePendingTransition(android.R.anim.fade_in,
				R.anim.slidedown);
		super.onPause();
	}
	
	@SuppressLint("WrongConstant") @SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_move_file);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Utils.setViewNightMode(findViewById(R.id.viewNightMode));

		tvLoading = (TextView) findViewById(R.id.textView2);
		manager = (PowerManager) this
				.getSystemService(Context.POWER_SERVICE);
		tmanager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);

		// The load can start before lv is looked up, because lv is first used in onPostExecute,
		// which runs on the main thread after onCreate has returned.
		initLoader();
		
		lv = (ListView) findViewById(R.id.listView1);
		lv.setOnItemClickListener(this);
		
		findViewById(R.id.rlCancel).setOnClickListener(
				new CancelClickListener());
		findViewById(R.id.rlMove).setOnClickListener(
				new MoveHereClickListener());

		srcPath = getIntent().getStringExtra("filePath");
		paths = getIntent().getStringArrayListExtra("filePaths");
		// A missing list becomes empty, so the Move click can test size() and fall back to
		// srcPath.
		if(paths==null)
			paths = new ArrayList<String>();
		
		((TextView) findViewById(R.id.textView1)).setTypeface(Utils.tf);
		((TextView) findViewById(R.id.textView2)).setTypeface(Utils.tf);
	}


	private void initLoader() {
		new DirectoryLoadTask().execute();
	}
	class DirectoryLoadTask extends AsyncTask<Void, Void, Void>{
		ArrayList<ImageModel> dirs;
		
		@Override
		protected void onPreExecute() {
			tvLoading.setVisibility(View.VISIBLE);
			tvLoading.setText("Loading Directories...");
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			if(currentDirs != null && currentDirs.length()>1){
				// list_dirs is static and replaced on every load, in onPostExecute together with the
				// adapter. onItemClick indexes it by position, so it must match what the list shows.
				dirs = getDirList(currentDirs);
			}else{
				dirs = getDirList(getFilesDir()	+ "/locker1762");
			}
			return null;
		}
		/**
		 * Both loops walk the same listFiles array. The display name is the text after the last
		 * '/', so ".../locker1762/Pics" shows as "Pics".
		 */
		private ArrayList<ImageModel> getDirList(String imgDir) {
			ArrayList<ImageModel> list=new ArrayList<ImageModel>();

			File file = new File(imgDir);
			File[] fileList = file.listFiles();
			// directories first, then files
			for (File imgFile : fileList) {
				if (imgFile.isDirectory()) {
					absPath = imgFile.getAbsolutePath();
					list.add(new ImageModel(absPath, false, absPath.substring(
							absPath.lastIndexOf("/") + 1, absPath.length()), false,
							Utils.FILE_TYPE));
				}
			}
			for (File imgFile : fileList) {
				if (!imgFile.isDirectory()) {
					absPath = imgFile.getAbsolutePath();
					String fileName = absPath.substring(absPath.lastIndexOf("/") + 1, absPath.length());
					boolean isMedia = false;
					// The default applies to files matching no pattern: "report.pdf" ends up as
					// IMAGE_TYPE with isMedia false.
					int fileType = Utils.IMAGE_TYPE;
					// Type comes from a substring anywhere in the absolute path, tested as image,
					// then video, then text. So ".../mp4/notes.txt" counts as video. Text files
					// keep isMedia false.
					if (absPath.contains("jpg") || absPath.contains("jpeg")
							|| absPath.contains("JPG") || absPath.contains("JPEG")
							|| absPath.contains("PNG") || absPath.contains("png")
							|| absPath.contains("gif")) {
						isMedia = true;
						fileType = Utils.IMAGE_TYPE;
					} else if (absPath.contains("mp4") || absPath.contains("3gp")
							|| absPath.contains("avi") || absPath.contains("mkv")) {
						isMedia = true;
						fileType = Utils.VIDEO_TYPE;
					} else if (absPath.contains("txt")) {
						fileType = Utils.TEXT_TYPE;
					}
					list.add(new ImageModel(absPath, true, fileName, isMedia, fileType));
				}
			}
			
			return list;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// list_dirs and the adapter are swapped together here on the main thread.
			list_dirs = dirs;
			// The static layout is shared by every LazyAdapter, so it is set again before each
			// build.
			LazyAdapter.layout = R.layout.raw_item_list;
			adapter = new LazyAdapter(MoveFileActivity.this, list_dirs, true);
			lv.setVisibility(View.VISIBLE);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(MoveFileActivity.this);
			tvLoading.setVisibility(View.GONE);
			
			// In an empty folder, the loading label is reused as a hint that files can be moved
			// here.
			if(adapter.getCount()<1){
				Log.d("sure", "list empty");
				tvLoading.setVisibility(View.VISIBLE);
				tvLoading.setText("Move Here...");
			}
			super.onPostExecute(result);
		}
		
	}
	
	
	@SuppressWarnings("deprecation")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// pos indexes list_dirs, which holds the same list the current adapter was built from.
		ImageModel item = list_dirs.get(pos);
		if(item.isFile){
			try {
				
				Toast.makeText(getApplicationContext(), "Select Directory or Paste here", Toast.LENGTH_LONG).show();

			} catch (Exception e) {
			}
		}else{
			currentDirs = item.path;
			initLoader();
		}
	}

	@Override
	public void onBackPressed() {
		if (currentDirs != null) {
			File file = new File(currentDirs);
			// Example: ".../locker1762/Pics/Trips" goes back to ".../locker1762/Pics", then to
			// ".../locker1762", and the next press finishes with RESULT_CANCELED. If getParent
			// returns null at the filesystem root, the next press takes the else branch.
			if (file.getName().trim()
					.equalsIgnoreCase(codeWord)) {
				setResult(RESULT_CANCELED);
				finish();
			} else {
				currentDirs = file.getParent();
				initLoader();
			}
		}else{
			Toast.makeText(getApplicationContext(), "Error. try again", Toast.LENGTH_LONG).show();
			setResult(RESULT_CANCELED);
			finish();
		}
	}


	class CancelClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			setResult(RESULT_CANCELED);
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		activityWatchTimer.cancel();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		overridePendingTransition(R.anim.slideup,
				android.R.anim.fade_out);
		super.onResume();
	}

	class MoveHereClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// "filePaths" wins over "filePath". Moved paths leave the list; RESULT_OK is set only
			// when all were moved, else the paths left stay for another folder.
			boolean moved;
			if (paths.size() > 0) {
				// The loop walks a copy so that removing moved paths from paths does not disturb
				// the iteration. Example: three paths, two renamed, so one stays, moved is false
				// and the toast asks for another folder; pressing Move again retries only that
				// one.
				for (String path : new ArrayList<String>(paths)) {
					src = new File(path);
					// The target keeps the source file name. renameTo only renames and reports
					// failure by returning false.
					if (src.renameTo(new File(currentDirs + "/" + src.getName())))
						paths.remove(path);
				}
				moved = paths.isEmpty();
			} else {
				src = new File(srcPath);
				moved = src.renameTo(new File(currentDirs + "/" + src.getName()));
			}
			if (moved) {
				setResult(RESULT_OK);
				finish();
			} else {
				Toast.makeText(getApplicationContext(),
						"Source and Destination is same.Please select another folder.",
						2000).show();
			}
		}

	}

	/**
	 * Runs on the Timer thread. Both checks run independently, and the catch swallows anything
	 * they throw.
	 */
	class ActivityWatchTask extends TimerTask {
		@Override
		public void run() {
			try {
				if (Utils.isRinging(tmanager)
						|| !Utils.getInActivityProcess(
								getApplicationContext()).equals(getPackageName())) {
					// leave the vault when a call rings or another app is in front
					MainActivity.main.finish();
					finish();
				}
				// When the screen is off, Calculator_Activity is started before both screens
				// close.
				if (!Utils.isScreenOn(manager)) {
					startActivity(new Intent(getApplicationContext(),
							Calculator_Activity.class));
					MainActivity.main.finish();
					finish();
				}
			} catch (Exception e) {
			}
		}
	}
}
