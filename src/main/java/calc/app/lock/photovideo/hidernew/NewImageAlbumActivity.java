/*
 * Lists the device's image albums, one row per MediaStore bucket, and opens the chosen one in
 * photoScreen, passing an OK result on to its own caller. onCreate starts PhotoListLoadTask, which
 * queries gallery into arrayListAlbums off the main thread and then attaches the adapter from
 * albumAdapter. The gallery URI, target screen, empty-list text and adapter factory are kept in
 * package-visible fields and one method. When the "faceDown" preference is on, an accelerometer
 * listener runs the action chosen under "selectedPos" once the phone lies face down. onStop
 * schedules a one-second check that closes the vault screens, and onResume may load an
 * interstitial ad.
 */
package calc.app.lock.photovideo.hidernew;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltenia.Adapter.MyGridAlbumAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

public class NewImageAlbumActivity extends Activity implements
		AdapterView.OnItemClickListener {

	/**
	 * Filled on the background thread by getPhotoList and read on the main thread afterwards. Row
	 * positions in the list view match indexes here.
	 */
	private ArrayList<ImagesImageModel> arrayListAlbums;
	private ListView mListView = null;
	ListAdapter adapter;

	TelephonyManager tmanager;
	PowerManager manager;
	TextView tvLoading;
	public static boolean isTab = false;
	/**
	 * Holds the most recently created instance; LoadingHintRunnable uses it as the context for its
	 * animation.
	 */
	public static Activity act;
	SensorManager sensorManager;
	Sensor accelerometerSensor;
	SharedPreferences mSharedPrefs;
	boolean isFiles;
	/**
	 * Set when the face-down action fires and never cleared in this class, so the action runs at
	 * most once per instance.
	 */
	boolean isOpened;
	/**
	 * From "selectedPos": 0 opens the home screen, 1 launches the package stored under
	 * "Package_Name", and 2 opens the URL stored under "URL_Name".
	 */
	public int newPosition;
	String URLInput;
	public static boolean isLandscape = false;
	private InterstitialAd mInterstitial;

	/**
	 * Request code that onActivityResult matches before forwarding a result.
	 */
	int REQ_PHOTOS = 900;
	private final Timer activityWatchTimer = new Timer();
	// NewVideoAlbumActivity lists the video albums through this screen with its own values (the
	// video table's columns have the same names as the image columns queried below).
	Uri gallery = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	Class<? extends Activity> photoScreen = NewImagePhotoActivity.class;
	String noneFound = "No Images";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_video_album);
		act = this;
		
		if(mSharedPrefs==null)
			mSharedPrefs=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		isTab=getResources().getBoolean(R.bool.isTablet);
		isLandscape=getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE;

		Utils.setViewNightMode(findViewById(R.id.viewNightMode));
		manager = (PowerManager) this
				.getSystemService(Context.POWER_SERVICE);
		tmanager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);

		mListView = (ListView) findViewById(R.id.listView);
		mListView.setOnItemClickListener(this);

		tvLoading = (TextView) findViewById(R.id.textView2);
		tvLoading.setTypeface(Utils.tf);

		((TextView) findViewById(R.id.textView1)).setTypeface(Utils.tf);

		arrayListAlbums = new ArrayList<ImagesImageModel>();
		(new PhotoListLoadTask()).execute();
		
		// When the device reports no accelerometer, get(0) throws and the catch skips the
		// registration.
		try {
			if(mSharedPrefs.getBoolean("faceDown", false)){
				newPosition=mSharedPrefs.getInt("selectedPos", 0);
				sensorManager=(SensorManager) getSystemService(SENSOR_SERVICE);
				accelerometerSensor=sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
				sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
			}
		} catch (Exception e) {
		}
	}

	@SuppressWarnings("deprecation")
	private void getPhotoList() throws Exception {
		String[] projection = new String[] { MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATA };

		// newest rows first; the first row of each bucket adds its album, so each album appears
		// once, ordered by its newest file
		final Cursor cur = getContentResolver().query(gallery, projection,
				null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
		HashSet<String> buckets = new HashSet<String>();
		if (cur != null && cur.moveToFirst()) {
			String bucket = "";
			String data = "";

			int bucketColumn = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			int idColumn = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
			final int dataColumn = cur.getColumnIndex(MediaStore.Images.Media.DATA);
			try {
				do {
					bucket = cur.getString(bucketColumn);
					data = cur.getString(dataColumn);

					// Rows with a null or empty bucket name or no file path are dropped.
					if (bucket != null && bucket.length() > 0 && data != null
							&& buckets.add(cur.getString(idColumn))) {
						// The album is the file's parent folder. Example: ".../DCIM/Camera/a.jpg"
						// gives the path ".../DCIM/Camera" and the name "Camera".
						final File file = new File(data);
						arrayListAlbums.add(new ImagesImageModel(file.getParent(),
								false, file.getParentFile().getName(), false));
					}
				} while (cur.moveToNext());
			} finally {
				// The cursor is closed even when a read throws; the exception still reaches
				// doInBackground, which shows the error toast.
				cur.close();
			}
		} else if (cur != null)
			cur.close();
	}
	/**
	 * Called on each onResume while "hideAd" is false, so each resume builds a new ad object and
	 * sends a new load request.
	 */
	private void initializeInterstitialAds() {
        mInterstitial = new InterstitialAd(getApplicationContext());
        mInterstitial.setAdUnitId(getResources().getString(R.string.intertitial_setting_sound_vibrate));
        mInterstitial.loadAd(new AdRequest.Builder().build());
    }

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		
		try {
			if(sensorManager!=null)
				sensorManager.unregisterListener(accelerometerListener);
		} catch (Exception e) {
		}
		// Unlike the sensor, the watch check is scheduled on stop, not on pause.
		if (tmanager != null) {
			// check one second later whether the vault was left
			activityWatchTimer.schedule(new ActivityWatchTask(), 1 * 1000);
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("WrongConstant")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Only the folder name is passed as "albumName", not its path. If the first start throws,
		// it is retried with FLAG_ACTIVITY_NEW_TASK. An ad that is already loaded is shown after
		// the album screen has been started.
		try {
			Intent intent = new Intent(getApplicationContext(),
					photoScreen);
			intent.putExtra("albumName", arrayListAlbums.get(position).fileName);
			startActivityForResult(intent, REQ_PHOTOS);
			
		} catch (Exception e) {
			Intent intent = new Intent(getApplicationContext(),
					photoScreen);
			intent.putExtra("albumName", arrayListAlbums.get(position).fileName);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivityForResult(intent, REQ_PHOTOS);
		}
		
		if(mInterstitial!=null && mInterstitial.isLoaded()){
			mInterstitial.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An OK result with data from the album screen is handed straight to this screen's caller,
		// and this screen closes, so the result skips the album list.
		if (requestCode == REQ_PHOTOS && resultCode == RESULT_OK
				&& data != null) {
			setResult(RESULT_OK, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Android calls this only when the activity handles configuration changes itself; the
		// statics are then refreshed without recreation.
		isTab=getResources().getBoolean(R.bool.isTablet);
		isLandscape=newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE;
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		activityWatchTimer.cancel();
		super.onDestroy();
	}

	/**
	 * Beyond what MoveFileActivity's watcher does, this one also closes ImportActivity.act.
	 * Everything runs on the Timer thread inside one catch.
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
					ImportActivity.act.finish();
					finish();
				}
				if (!Utils.isScreenOn(manager)) {
					startActivity(new Intent(getApplicationContext(),
							Calculator_Activity.class));
					MainActivity.main.finish();
					ImportActivity.act.finish();
					finish();
				}
			} catch (Exception e) {
			}
		}
	}
	private class PhotoListLoadTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			tvLoading.setVisibility(View.VISIBLE);
			tvLoading.setText("Loading gallery...");
			
			// The Handler is created on the main thread here, so the hint runs there five seconds
			// later.
			new Handler().postDelayed(new LoadingHintRunnable(),5000);
			
			super.onPreExecute();
		}

		
		class LoadingHintRunnable implements Runnable{
			@Override
			public void run() {
				// Example: if albums have been found by then, the text changes. If the load has
				// already finished, tvLoading is GONE, so only its hidden text changes and no
				// animation starts.
				if(arrayListAlbums.size()>0){
					if(tvLoading.getVisibility()==View.VISIBLE){
						tvLoading.startAnimation(AnimationUtils.loadAnimation(act, R.anim.fade_in));
					}
					tvLoading.setText("just few moments more..");
				}
			}
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				getPhotoList();
			} catch (Exception e) {
				// A Toast must be shown from the main thread, so the error is posted there.
				runOnUiThread(new LoadErrorToastRunnable());
			}
			return null;
		}
		
		class LoadErrorToastRunnable implements Runnable{
			@SuppressLint("WrongConstant")
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), "Error getting Albumbs List,try again", Toast.LENGTH_LONG).show();				
			}
			
		}

		@Override
		protected void onPostExecute(Void result) {
			// With no albums, the label stays visible showing noneFound and the list gets no
			// adapter.
			if (arrayListAlbums.size() < 1) {
				tvLoading.setText(noneFound);
			} else {
				tvLoading.setVisibility(View.GONE);
				adapter = albumAdapter(arrayListAlbums);
				mListView.setAdapter(adapter);
			}
		}

	}
	ListAdapter albumAdapter(ArrayList<ImagesImageModel> albums) {
		return new MyGridAlbumAdapter(this, albums, true);
	}

	/**
	 * Created with the instance, so it exists before onCreate registers it; the same object is
	 * unregistered in onStop and registered again in onResume.
	 */
	private SensorEventListener accelerometerListener = new FaceDownSensorListener();
	class FaceDownSensorListener implements SensorEventListener{
		@SuppressWarnings("deprecation")
		@SuppressLint("WrongConstant")
		@Override
		public void onSensorChanged(SensorEvent event) {
			try {
				// values[2] is acceleration along the screen's z axis in m/s². Gravity is about
				// 9.81, so flat face down reads about -9.8 and passes, while a tilted phone at
				// -8.5 does not.
				float z=event.values[2];
				// device lies face down
				if(!(z>9&&z<10)&&(z>-10&&z<-9)&&!isOpened){
					// The flag is set before launching, so an action that throws is not retried on
					// the next event.
					isOpened=true;
					if(newPosition ==1)
						Utils.launchApp(getApplicationContext(), getPackageManager(), mSharedPrefs.getString("Package_Name", null));
					if (newPosition == 2) {
						URLInput = mSharedPrefs.getString("URL_Name",
				                null);
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URLInput)));
					}
					if(newPosition ==0){
						Intent intent = new Intent(Intent.ACTION_MAIN);
				        intent.addCategory(Intent.CATEGORY_HOME);
				        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				        startActivity(intent);
					}
				}
			} catch (Exception e) {
			}
		}
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
		}
	}
	
	@Override
	protected void onResume() {
		if(mSharedPrefs==null)
			mSharedPrefs=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The default is true, so ads load only when "hideAd" has been stored as false.
		if(!mSharedPrefs.getBoolean("hideAd", true)){
			initializeInterstitialAds();
		}
		try {
			// sensorManager is non-null only when "faceDown" was on in onCreate, so this
			// re-registers only in that case, after onStop removed the listener.
			if(sensorManager!=null)
				sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
		} catch (Exception e) {
		}
		super.onResume();
	}
}
