/*
 * Lists the videos of one media-store album in a selectable grid and returns the chosen paths to
 * the caller. onCreate sizes the thumbnail from the screen width, loads the album's videos on an
 * AsyncTask and sets up a MyGridVideoAdapter that reports selection counts through onItemSelected.
 * The confirm, select-all and clear buttons act on that adapter once it exists. When the
 * "faceDown" preference is on, an accelerometer listener can switch to the home screen, an app or
 * a URL. onStop unregisters it and schedules a one-second check that closes this and related
 * screens on a ringing call, another foreground process or a screen turned off.
 */
package calc.app.lock.photovideo.hidernew;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.daltenia.Adapter.GalleryItemSelectListener;
import com.daltenia.Adapter.MyGridVideoAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The adapter calls back through GalleryItemSelectListener so the selected count label stays
 * current.
 */
public class NewVidePhotoActivity extends Activity implements GalleryItemSelectListener {

    TextView tvName, tvCount, tvSelected;

    private GridView mGridView = null;
    MyGridVideoAdapter adapter;
    FrameLayout select, deselect,lock;

    boolean isFiles;
    ImageView ivThumb;
    SharedPreferences prefs;
    PowerManager manager;
    TelephonyManager tmanager;



    SensorManager sensorManager;
    Sensor accelerometerSensor;
    String URLInput;
    /**
     * Set on the first face-down match; while true, further matches do nothing.
     */
    boolean isOpened;
    /**
     * Face-down action from "selectedPos": 0 home screen, 1 saved package, 2 saved URL.
     */
    public int newPosition;
    /**
     * Holds onStop's delayed task; onDestroy cancels it.
     */
    private final Timer timer = new Timer();

    private SensorEventListener accelerometerListener = new SensorEventListener() {
        @SuppressLint("WrongConstant")
        @Override
        public void onSensorChanged(SensorEvent event) {

            try {
                // Device lying face down: z-axis reads roughly -g
                float z = event.values[2];
                // True only for z strictly between -10 and -9, the reading of a screen lying face
                // down; z = -9.4 fires, z = 9.4 does not.
                if (!((z > 9) && (z < 10)) && z > -10 && z < -9) {
                    if (isOpened == false) {
                        isOpened = true;
                        if (newPosition == 1) {
                            Utils.launchApp(getApplicationContext(), getPackageManager(), prefs.getString("Package_Name", null));
                        }
                        if (newPosition == 2) {
                       
                            URLInput = prefs.getString("URL_Name", null);
                            // A bad or missing saved URL throws here and the catch drops the
                            // action.
                            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(URLInput));
                            startActivity(browse);
                        }
                        if (newPosition == 0) {
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            // NEW_TASK starts the launcher in its own task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }

                    }
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };
    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops sensor delivery while hidden; onResume registers the listener again.
        try {
            if (sensorManager != null)
            {
                sensorManager.unregisterListener(accelerometerListener);
            }
        } catch (Exception e) {
        }
        // A one-second delay lets the following screen reach the front before the foreground and
        // call checks run.
        if (tmanager != null) {
            TimerTask task = new TimerTask() {
                @Override
                public void run() {

                    try {
                        // On a ringing call the main, album, import and this screen are finished;
                        // a null static reference ends the sequence in the empty catch.
                        if (Utils.isRinging(tmanager)) {
                            MainActivity.main.finish();
                            NewVideoAlbumActivity.act.finish();
                            ImportActivity.act.finish();
                            finish();
                        } else {
                            // Another package in front also closes these screens.
                            if (!Utils.getInActivityProcess(getApplicationContext()).equals(getPackageName())) {
                                MainActivity.main.finish();
                                NewVideoAlbumActivity.act.finish();
                                ImportActivity.act.finish();
                                finish();
                            }
                        }
                        // With the screen off, the calculator screen is opened first, then the
                        // others are finished.
                        if (!Utils.isScreenOn(manager)) {
                            startActivity(new Intent(getApplicationContext(),Calculator_Activity.class));
                            MainActivity.main.finish();
                            NewVideoAlbumActivity.act.finish();
                            ImportActivity.act.finish();
                            finish();
                        }
                    } catch (Exception e) {

                    }
                }
            };
            timer.schedule(task, 1000);
        }
    }
    @Override
    protected void onPause() {
        // Set before super.onPause so the exit animation applies to the current transition.
        overridePendingTransition(0, R.anim.exit);
        super.onPause();
    }
    @Override
    protected void onResume() {
        overridePendingTransition(R.anim.activitychange, android.R.anim.fade_out);
        try {
            // Only set when onCreate enabled the face-down feature; otherwise there is nothing to
            // register.
            if (sensorManager != null)
                sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } catch (Exception e) {
        }
        super.onResume();
    }

    @SuppressLint("WrongConstant")
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_video_images);
		// Keeps the display on and hides the status bar while this screen is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Utils.setViewNightMode(findViewById(R.id.viewNightMode));
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        manager = (PowerManager) getSystemService(POWER_SERVICE);
        tmanager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);



        mGridView = (GridView) findViewById(R.id.gridview);

        ivThumb = (ImageView) findViewById(R.id.iv_albumThumb);
        // The thumbnail is a square of a quarter of the current screen width, e.g. 1080 * 120 /
        // 480 = 270 px; multiplying first avoids losing precision.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        ivThumb.setLayoutParams(new RelativeLayout.LayoutParams((width * 120 / 480), (width * 120 / 480)));

        tvName = (TextView) findViewById(R.id.tv_albumName);
        tvName.setTypeface(Utils.tf);
        TextView textView1 = (TextView) findViewById(R.id.textView1);
        // The shared layout's heading is set to "Video Gallery" here.
        textView1.setText("Video Gallery");
        textView1.setTypeface(Utils.tf);
        tvCount = (TextView) findViewById(R.id.tv_count);
        tvSelected = (TextView) findViewById(R.id.tv_selected_count);
        tvCount.setTypeface(Utils.tf);
        tvSelected.setTypeface(Utils.tf);

	    // The album's bucket display name, used as the query filter and the title.
	    final String albumName = getIntent().getStringExtra("albumName");

		// The query runs in the background; onPreExecute and onPostExecute update the views on the
		// main thread.
		new AsyncTask<Void, Void, ArrayList<ImagesImageModel>>() {

            @Override
            protected void onPreExecute() {
                // Placeholder title until the query finishes.
                tvName.setText("Loading Videos");
                super.onPreExecute();
            }

            @Override
			protected ArrayList<ImagesImageModel> doInBackground(Void... params) {
				return videoListByAlbum(albumName);
			}

			@SuppressLint("WrongConstant")
			@Override
			protected void onPostExecute(ArrayList<ImagesImageModel> result) {
				tvName.setText(albumName);
				// Count label from the list size, e.g. 4 results give "4 Video(s)".
				tvCount.setText(result.size() + " Video(s)");

                // With no results no adapter is created, so the grid stays empty and the buttons
                // below see a null adapter.
                if (result.size() > 0) {
                    // The newest video, first in the DATE_TAKEN descending order, becomes the
                    // thumbnail; failures show error_video.
                    Glide.with(getApplicationContext()).load(result.get(0).path).centerCrop().error(R.drawable.error_video).into(ivThumb);

                    adapter = new MyGridVideoAdapter(NewVidePhotoActivity.this, result, NewVidePhotoActivity.this);
                    adapter.setVisible(View.VISIBLE);
                    mGridView.setAdapter(adapter);
                }
			}

			class RoundedThumbTarget extends BitmapImageViewTarget {
				RoundedThumbTarget(ImageView view) {
					super(view);
				}

				@Override
				protected void setResource(Bitmap bitmap) {
					RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(NewVidePhotoActivity.this.getResources(),
							bitmap);
					ivThumb.setImageDrawable(drawable);
				}
			}
		}.execute();

		select = (FrameLayout) findViewById(R.id.rlSelectAll);
		deselect = (FrameLayout) findViewById(R.id.rlDeselectAll);
		lock = (FrameLayout) findViewById(R.id.rlGetSelected);
		// An empty selection keeps the screen open and sets no result.
		lock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until an album with items has loaded there is no adapter and nothing selected.
				ArrayList<String> selectedVideos = adapter == null ? new ArrayList<String>()
						: adapter.getSelectedModel();
				// Only a toast is shown here; the activity stays open.
				if (selectedVideos.isEmpty()) {
					Toast.makeText(getApplicationContext(), "must select atleast One Video",
							Toast.LENGTH_LONG).show();
				} else {
				    Intent intent=new Intent();
				    // The paths are returned under "paths" with RESULT_OK before the screen
				    // closes.
				    intent.putExtra("paths",selectedVideos);
				    setResult(RESULT_OK,intent);
				    finish();

				}
			}
		});
		select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adapter != null)
					adapter.setAllSelected();
			}
		});
		deselect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adapter != null)
					adapter.clearSelection();
			}
		});
        try {
            // The face-down feature is read from preferences once here; its action does not change
            // while the screen is open.
            if(prefs.getBoolean("faceDown",false)){
                newPosition = prefs.getInt("selectedPos",0);
                sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
                // If no accelerometer is listed, get(0) throws and the empty catch skips
                // registration.
                accelerometerSensor =sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
                sensorManager.registerListener(accelerometerListener, accelerometerSensor,
                        SensorManager.SENSOR_DELAY_NORMAL);
            }
        }catch (Exception e){}
	}



    /**
     * Returns the paths of all videos whose bucket display name equals albumName, newest first; on
     * any exception it returns what was collected so far.
     */
    private ArrayList<ImagesImageModel> videoListByAlbum(String albumName) {
        ArrayList<ImagesImageModel> videos = new ArrayList<>();
        Cursor cur = null;
        try {
            ContentResolver cr = getContentResolver();
            // The album name is bound as a selection argument rather than concatenated into the
            // query text.
            cur = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?", new String[]{albumName}, MediaStore.Video.Media.DATE_TAKEN + " DESC");
            // A null cursor throws at getCount and ends up as an empty list through the catch.
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                do {
                    // Column index 1 is taken as the file path; the model's name is the final path
                    // segment.
                    String contentPath = cur.getString(1);
                    videos.add(new ImagesImageModel(contentPath, true, new File(contentPath).getName(), true));
                } while (cur.moveToNext());
            }
        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on both success and failure.
            if (cur != null)
                cur.close();
        }
        return videos;
    }
	@Override
	protected void onDestroy() {
		// Drops any onStop check still pending.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public void onItemSelected(int count) {
        // Shows the adapter's current selection count, e.g. 0 gives "0 items(s) selected".
        tvSelected.setText(count + " items(s) selected");
	}
}
