/*
 * Shows a grid of lock-screen backgrounds and saves the tapped one as the lock background image.
 * onCreate fills one shared list with the bundled asset images and the previously downloaded
 * files, and WallpaperListLoadedListener later appends remote wallpapers that are not yet on disk.
 * Tapping an entry does one of two things. It either starts a download, after which
 * DownloadListener points that entry at its local file, or it decodes the image at screen size and
 * hands it to SaveBackgroundTask, which writes it and closes the screen. The fromLock extra
 * decides whether the screen returns RESULT_OK or shows the gallery button.
 */
package calculator.applock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import calc.app.lock.photovideo.hidernew.R;

import com.daltenia.Adapter.BgLazyAdapter;
import com.daltenia.AppLock.BgImageModel;
import com.daltenia.AppLock.Utils;
import com.daltenia.AppLock.onListLoaded;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class BackGroundsActivity extends Activity implements AdapterView.OnItemClickListener {
	private InterstitialAd mInterstitial;
	/**
	 * Backing list of the grid adapter, so positions here are the positions onItemClick receives;
	 * entries are only ever appended, never removed or reordered.
	 */
	ArrayList<BgImageModel> list = new ArrayList<BgImageModel>();
	/**
	 * Absolute paths of the files found in the BackGround directory at creation, used to drop
	 * remote wallpapers that were already downloaded.
	 */
	ArrayList<String> tmpList = new ArrayList<String>();
	BgLazyAdapter adapter;
	String asset_folder;
	String filesDirPath;
	/**
	 * Position of the entry whose download was started last; DownloadListener updates only this
	 * entry, so a second tap on another entry replaces it.
	 */
	private int lastSelected;

	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		overridePendingTransition(R.anim.activitychange, android.R.anim.fade_out);
		super.onResume();
	}

	public void onStop() {
		super.onStop();
	}

	private onListLoaded mImageLoadListener = new WallpaperListLoadedListener();
	private DownloadFile.FileDownloadListener mDownloadListener = new DownloadListener();

	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	boolean fromLock;

	@SuppressLint("WrongConstant")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_back_grounds);
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		edit = prefs.edit();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Ads are requested only when hideAd has been stored as false; a missing key counts as
		// hidden, leaving mInterstitial null.
		if (!prefs.getBoolean("hideAd", true)) {
			mInterstitial = new InterstitialAd(this);
			mInterstitial.setAdUnitId(getResources().getString(
					R.string.intertitial_setting_sound_vibrate));
			AdRequest adRequest = new AdRequest.Builder().build();
			mInterstitial.loadAd(adRequest);

		}

		fromLock = getIntent().getBooleanExtra("fromLock", false);

		View v = findViewById(R.id.viewNightMode);
		Utils.setViewNightMode(v);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Stored in Utils so the decode calls in onItemClick can size bitmaps to this screen.
		Utils.screenWidth = dm.widthPixels;
		Utils.screenHeight = dm.heightPixels;
		asset_folder = "bg";

		TextView textView = (TextView) findViewById(R.id.textView1);
		GridView gridView = (GridView) findViewById(R.id.gridView1);

		try {
			String[] files = getAssets().list(asset_folder);
			for (String file : files) {
				list.add(new BgImageModel("file:///android_asset/" + asset_folder + "/" + file, null,
						true));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Downloaded wallpapers live in filesDir/BackGround, created here so the listing below has
		// a directory to read.
		filesDirPath = getFilesDir().getAbsolutePath() + "/" + "BackGround";
		File file = new File(filesDirPath);
		if (!file.exists()) {
			file.mkdirs();
		}

		for (File f : file.listFiles()) {
			tmpList.add(f.getAbsolutePath());
			list.add(new BgImageModel(f.getAbsolutePath(), null, true));
		}
		adapter = new BgLazyAdapter(this, list, asset_folder);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);

		// mImageLoadListener's gotList appends any remote list it is handed to this same list and
		// refreshes the grid.
		new LoadWallpapers(this, "applock", mImageLoadListener);

		findViewById(R.id.rlBack).setOnClickListener(new BackClickListener());
		// When opened from the lock screen the gallery button is hidden; otherwise it starts an
		// ACTION_PICK with request code 1001.
		if (fromLock) {
			findViewById(R.id.rlBtnGallery).setVisibility(View.GONE);
		} else {
			findViewById(R.id.rlBtnGallery).setOnClickListener(new GalleryClickListener());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BgImageModel m = list.get(position);
		// An entry that is not yet available is downloaded instead of applied; the user must tap
		// it again once DownloadListener has marked it available.
		if (!m.isAvailable) {
			lastSelected = position;
			new DownloadFile(BackGroundsActivity.this, mDownloadListener)
					.doDownloadFile(m.imageUrl);
			return;
		}
		if (m.imageUrl.contains("android_asset")) {
			saveBg(Utils.decodeSampledBitmapFromAsset(
					getApplicationContext(),
					list.get(position).imageUrl.replace("file:///android_asset/",
							""), Utils.screenWidth, Utils.screenHeight - 100));

		} else {
			Bitmap bitmap = Utils.decodeBitmapFromFile(m.imageUrl,
					Utils.screenWidth, Utils.screenHeight - 100);
			saveBg(bitmap);
		}
	}

	@Override
	protected void onPause() {
		overridePendingTransition(android.R.anim.fade_in, R.anim.slideout);
		super.onPause();
	}

	public void saveBg(Bitmap bitmap) {
		// The write runs off the UI thread, and the task itself finishes this screen once it
		// succeeds.
		new SaveBackgroundTask(bitmap).execute();
	}
    private static final int REQ_CROP = 5565;

	@SuppressLint({ "WrongConstant", "ShowToast" })
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK && requestCode == 1001 && data != null) {
			// a picked gallery image is not applied here
		} else if (requestCode == REQ_CROP && resultCode == RESULT_OK) {
			// A result for REQ_CROP only reports success and closes the screen; nothing is written
			// here.
			Toast.makeText(this, "Lock Background has been set", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	class SaveBackgroundTask extends AsyncTask<Void, Void, Boolean> {
		private final Bitmap bmp;

		SaveBackgroundTask(Bitmap bmp) {
			this.bmp = bmp;
		}

		@SuppressLint("WrongConstant")
		@Override
		protected void onPreExecute() {
			Toast.makeText(BackGroundsActivity.this, "Saving..", Toast.LENGTH_SHORT).show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Each save overwrites lock_bg.jpg in the files directory, at JPEG quality 100. A
			// missing bitmap or a failed write gives false.
			try (FileOutputStream out = new FileOutputStream(new File(getFilesDir()
					+ "/lock_bg.jpg"))) {
				if (bmp == null || !bmp.compress(
						Bitmap.CompressFormat.JPEG,
						100,
						out)) {
					return false;
				}
				// The picture now shows in place of a colour picked before.
				edit.putBoolean("clr1", false).commit();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@SuppressLint("WrongConstant")
		@Override
		protected void onPostExecute(Boolean saved) {
			if (!saved) {
				Toast.makeText(BackGroundsActivity.this, "Lock Background could not be set", Toast.LENGTH_LONG).show();
				return;
			}
			Toast.makeText(BackGroundsActivity.this, "Lock Background has been set", Toast.LENGTH_LONG).show();
			// A caller from the lock screen gets RESULT_OK; other callers get an extra toast
			// instead.
			if (fromLock) {
				BackGroundsActivity.this.setResult(RESULT_OK, new Intent());
			} else {
				Toast.makeText(getApplicationContext(), "Applock background changed", Toast.LENGTH_LONG).show();
			}
			BackGroundsActivity.this.finish();
			// The interstitial is shown after finish, and only if an ad was requested in onCreate
			// and has finished loading.
			if (mInterstitial != null && mInterstitial.isLoaded()) {
				mInterstitial.show();
			}
		}

	}

	class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	}

	class GalleryClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(photoPickerIntent, 1001);

		}
	}

	class WallpaperListLoadedListener implements onListLoaded {

		@Override
		public void gotList(ArrayList<?> wallpapers) {
			Log.d("main", "size:" + list.size() + " aplist size: " + wallpapers.size());
			// skip wallpapers that are already downloaded
			for (BgImageModel im : (ArrayList<BgImageModel>) wallpapers) {
				// Matching is by file name only: a remote image whose URL ends in x.jpg is skipped
				// when filesDir/BackGround/x.jpg existed at creation.
				if (!tmpList.contains(filesDirPath + "/" + new File(im.imageUrl).getName())) {
					list.add(im);
				}
			}
			Log.d("main", "size1:" + list.size());
			adapter.notifyDataSetChanged();
		}

		@Override
		public void loadFailed() {

		}
	}

	class DownloadListener implements DownloadFile.FileDownloadListener {

		@SuppressLint("WrongConstant")
		@Override
		public void onFileDownloadComplete() {
			BgImageModel m = list.get(lastSelected);
			m.isAvailable = true;
			m.imageUrl = filesDirPath + "/" + new File(m.imageUrl).getName();
			m.thumbUrl = null;
			adapter.notifyDataSetChanged();
			Toast.makeText(getApplicationContext(), "Select again to apply background",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onConnectionError() {

		}
	}

	/**
	 * Resolves a content URI to a file path from the DATA column of the first row of a media-store
	 * query. If the query returns no cursor, it falls back to the URI's own path. A null URI gives
	 * null.
	 */
	public String getPath(Uri uri) {
		// just some safety built in
		if (uri == null) {
			return null;
		}
		// try to retrieve the image from the media store first
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		if (cursor != null) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		}
		// this is our fallback here
		return uri.getPath();
	}
}
