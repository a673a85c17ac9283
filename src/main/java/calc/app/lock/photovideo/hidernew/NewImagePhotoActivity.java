/*
 * Shows one media-store photo album as a selectable grid and hands the chosen file paths back to
 * the calling screen. onCreate reads the album name from the intent, loads matching images on an
 * AsyncTask, then fills a header, a thumbnail and a MyGridImageAdapter; the adapter reports
 * selection counts through onItemSelected. When the "faceDown" preference is on, an accelerometer
 * listener can redirect to the home screen, another app or a URL. onStop unregisters that listener
 * and schedules a one-second timer check that can finish this and other screens when a call rings,
 * another process is in front or the screen is off.
 */
package calc.app.lock.photovideo.hidernew;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.daltenia.Adapter.MyGridImageAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements GalleryItemSelectListener so the grid adapter can push the current selection count
 * into tvSelected.
 */
public class NewImagePhotoActivity extends Activity implements GalleryItemSelectListener {

    TextView tvName, tvCount, tvSelected;

  private GridView mGridView = null;
    MyGridImageAdapter adapter;
    FrameLayout select, deselect;

    boolean isFiles;
    ImageView ivThumb;
    SharedPreferences prefs;
    PowerManager manager;
    TelephonyManager tmanager;



    SensorManager sensorManager;
    Sensor accelerometerSensor;
    String URLInput;
    /**
     * Latch for the face-down action: once set, later readings in the face-down range trigger
     * nothing while it stays true.
     */
    boolean isOpened;
    /**
     * Face-down action chosen in preferences ("selectedPos"): 0 opens the home screen, 1 launches
     * the saved package, 2 opens the saved URL.
     */
    public int newPosition;
    /**
     * One timer per activity, used by onStop's delayed checks and cancelled in onDestroy.
     */
    private final Timer timer = new Timer();

    private SensorEventListener accelerometerListener = new SensorEventListener() {
        @SuppressLint("WrongConstant")
        @Override
        public void onSensorChanged(SensorEvent event) {

            try {
                // Device lying face down: z-axis reads roughly -g
                float z = event.values[2];
                // Acts only while z lies strictly between -10 and -9, roughly minus gravity when
                // the screen faces the floor; for example z = -9.6 passes, z = 9.6 or -8.5 does
                // not.
                if (!((z > 9) && (z < 10)) && z > -10 && z < -9) {
                    if (isOpened == false) {
                        isOpened = true;
                        if (newPosition == 1) {
                            Utils.launchApp(getApplicationContext(), getPackageManager(), prefs.getString("Package_Name", null));
                        }
                        if (newPosition == 2) {
                       
                            // The saved URL goes to Uri.parse; a failure there is swallowed by the
                            // catch below, so nothing opens.
                            URLInput = prefs.getString("URL_Name", null);
                            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(URLInput));
                            startActivity(browse);
                        }
                        if (newPosition == 0) {
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            // NEW_TASK is set so the launcher starts in its own task instead of on
                            // top of this screen.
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
        // The check runs one second after onStop, once the next screen has had time to come to the
        // front.
        if (tmanager != null) {
            TimerTask task = new TimerTask() {
                @Override
                public void run() {

                    try {
                        // On an incoming ring, the main, album, import and this screen are all
                        // finished; a null static reference throws into the empty catch and stops
                        // the remaining finishes.
                        if (Utils.isRinging(tmanager)) {
                            MainActivity.main.finish();
                            NewImageAlbumActivity.act.finish();
                            ImportActivity.act.finish();
                            finish();
                        } else {
                            // If the process in front is not this package, the app's screens are
                            // closed the same way.
                            if (!Utils.getInActivityProcess(getApplicationContext()).equals(getPackageName())) {
                                MainActivity.main.finish();
                                NewImageAlbumActivity.act.finish();
                                ImportActivity.act.finish();
                                finish();
                            }
                        }
                        // With the screen off, the calculator screen is started before the others
                        // are finished, so reopening the app lands on it.
                        if (!Utils.isScreenOn(manager)) {
                            startActivity(new Intent(getApplicationContext(),Calculator_Activity.class));
                            MainActivity.main.finish();
                            NewImageAlbumActivity.act.finish();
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
        // Called before super.onPause so the exit animation applies to the transition now under
        // way.
        overridePendingTransition(0, R.anim.exit);
        super.onPause();
    }
    @Override
    protected void onResume() {
        // sensorManager stays null unless onCreate found "faceDown" enabled, so this registers
        // nothing otherwise.
        try {
            if (sensorManager != null)
                sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } catch (Exception e) {
        }
        overridePendingTransition(R.anim.activitychange, android.R.anim.fade_out);
        super.onResume();
    }

    @SuppressLint("WrongConstant")
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_video_images);
        Utils.setViewNightMode(findViewById(R.id.viewNightMode));
		// Keeps the display on while browsing; fullscreen hides the status bar.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Power and telephony services are kept for the screen-on and ringing checks in onStop.
        manager = (PowerManager) getSystemService(POWER_SERVICE);
        tmanager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        mGridView = (GridView) findViewById(R.id.gridview);

        ivThumb = (ImageView) findViewById(R.id.iv_albumThumb);
        // Square thumbnail sized to 120/480, a quarter, of Utils.displayHeight in landscape or on
        // tablets, and of Utils.displayWidth otherwise. Multiplying before dividing keeps integer
        // precision, e.g. 1080 * 120 / 480 = 270 px.
        if (NewImageAlbumActivity.isLandscape || NewImageAlbumActivity.isTab) {
            ivThumb.setLayoutParams(new RelativeLayout.LayoutParams((Utils.displayHeight * 120 / 480),
                (Utils.displayHeight * 120 / 480)));
        } else {
            ivThumb.setLayoutParams(new RelativeLayout.LayoutParams((Utils.displayWidth * 120 / 480),
                (Utils.displayWidth * 120 / 480)));
        }


        TextView textView1 = (TextView) findViewById(R.id.textView1);
        textView1.setTypeface(Utils.tf);

		tvName = (TextView) findViewById(R.id.tv_albumName);
		tvCount = (TextView) findViewById(R.id.tv_count);
        tvSelected = (TextView) findViewById(R.id.tv_selected_count);

		// The album's bucket display name, used for the query and as the header title.
		final String albumName = getIntent().getStringExtra("albumName");


		// The MediaStore query runs off the main thread; onPostExecute then fills the views on the
		// main thread.
		new AsyncTask<Void, Void, ArrayList<ImagesImageModel>>() {

			@Override
			protected ArrayList<ImagesImageModel> doInBackground(Void... params) {
				return photoListByAlbum(albumName);
			}

			@SuppressLint("WrongConstant")
			@Override
			protected void onPostExecute(ArrayList<ImagesImageModel> result) {
				tvName.setText(albumName);
				// Label from the list size, e.g. 12 results give "12 Picture(s)".
				tvCount.setText(result.size() + " Picture(s)");
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
                // An empty album shows the "no image" view and hides the header, the confirm
                // button and the grid, so nothing can be confirmed.
                if (result.size() < 1) {
                    findViewById(R.id.tvNoImage).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_header).setVisibility(View.GONE);
                    findViewById(R.id.rlGetSelected).setVisibility(View.GONE);
                    mGridView.setVisibility(View.GONE);
                } else {
                    // The first result is the newest by DATE_TAKEN, so it becomes the album
                    // thumbnail; load errors show error_image.
                    Glide.with(getApplicationContext()).load(result.get(0).path).centerCrop().error(R.drawable.error_image).into(ivThumb);

                    adapter = new MyGridImageAdapter(NewImagePhotoActivity.this, result, false,
                            NewImagePhotoActivity.this);

                    // Built only for a non-empty list, which is why the click handlers below check
                    // adapter for null.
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
					RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(NewImagePhotoActivity.this.getResources(),
							bitmap);
					ivThumb.setImageDrawable(drawable);
				}
			}
		}.execute();

		findViewById(R.id.rlGetSelected).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until an album with items has loaded there is no adapter and nothing selected.
				ArrayList<String> selectedImages = adapter == null ? new ArrayList<String>()
						: adapter.getSelectedModel();
				// An empty selection only shows a toast; the screen stays open and no result is
				// set.
				if (selectedImages.isEmpty()) {
					Toast.makeText(NewImagePhotoActivity.this, "must select atleast One Image", Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent();
					// The selected paths go back under "paths" with RESULT_OK, then the screen
					// closes.
					intent.putExtra("paths", selectedImages);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		select = (FrameLayout) findViewById(R.id.rlSelectAll);
		deselect = (FrameLayout) findViewById(R.id.rlDeselectAll);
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
            // The face-down feature is set up only when the "faceDown" preference is true; its
            // action is read once here.
            if(prefs.getBoolean("faceDown",false)){
                newPosition = prefs.getInt("selectedPos",0);
                sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
                // With no accelerometer listed, get(0) throws and the empty catch leaves the
                // listener unregistered.
                accelerometerSensor =sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
                sensorManager.registerListener(accelerometerListener, accelerometerSensor,
                        SensorManager.SENSOR_DELAY_NORMAL);
            }
        }catch (Exception e){}
	}




    /**
     * Returns the paths of all images whose bucket display name equals albumName, newest first;
     * any failure yields the items gathered so far, possibly none.
     */
    private ArrayList<ImagesImageModel> photoListByAlbum(String albumName) {
        ArrayList<ImagesImageModel> images = new ArrayList<>();
        Cursor cur = null;
        try {
            ContentResolver cr = getContentResolver();
            // The name is passed as a selection argument, so it is matched as a value rather than
            // inserted into the SQL text.
            cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?", new String[]{albumName}, MediaStore.Images.Media.DATE_TAKEN + " DESC");
            // A null cursor makes getCount throw; the catch logs it and the empty list is
            // returned.
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                do {
                    // The string at column index 1 is used as the file path, and its last path
                    // segment becomes the display name.
                    String contentPath = cur.getString(1);
                    images.add(new ImagesImageModel(contentPath, true, new File(contentPath).getName(), true));
                } while (cur.moveToNext());
            }
        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cur != null)
                cur.close();
        }
        return images;
    }
	@Override
	protected void onDestroy() {
		// Cancels a pending onStop check so it cannot run after the activity is destroyed.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public void onItemSelected(int count) {
        // Called by the adapter with the new total, e.g. 3 gives "3 items(s) selected".
        tvSelected.setText(count + " items(s) selected");
	}
}
