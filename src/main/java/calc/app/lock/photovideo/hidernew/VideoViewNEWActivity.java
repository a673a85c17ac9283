/*
 * Plays the video named by the "videoPath" extra full screen with a media controller, keeping the
 * position and play state across recreation through the saved instance state. It shares the
 * uninstall screen's pattern: on each stop, a timer task one second later closes the main activity
 * and this one when Utils reports a ringing call or a foreground process other than this package,
 * and when the screen is off it first opens the calculator screen. Unlike that screen, it has no
 * stayOpen flag and does not close the settings activity. When the "faceDown" preference is set,
 * an accelerometer listener, registered while the player is in front, runs the stored face-down
 * action once.
 */
package calc.app.lock.photovideo.hidernew;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.Timer;
import java.util.TimerTask;

public class VideoViewNEWActivity extends Activity {

    PowerManager manager;
    VideoView videoView;
    SensorManager sensorManager;
    String videoUri, URLInput;
    private MediaController controller;
    /**
     * Stored face-down choice: 0 goes home, 1 launches the stored package, 2 opens the stored URL.
     */
    public int newPosition;
    SharedPreferences prefs;
    Sensor accelerometerSensor;
    /**
     * Latches after the first face-down action so it is not repeated for this activity instance.
     */
    boolean isOpened;
    TelephonyManager tmanager;
    private SensorEventListener accelerometerListener = new AccelerometerListener();
    private final Timer timer = new Timer();

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        try {
            if (sensorManager != null)
                sensorManager.unregisterListener(accelerometerListener);
        } catch (Exception e) {
        }
        // The check runs one second after the stop, so it sees whatever has come to the front by
        // then.
        if (tmanager != null)
            timer.schedule(new ExitCheckTask(), 1000);
        super.onStop();
    }

    @Override
    protected void onPause() {
        // Sets the transition played while the player leaves the screen.
        overridePendingTransition(android.R.anim.fade_in, R.anim.slidedown);
        super.onPause();
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_view_new);

        View view = findViewById(R.id.viewNightMode);
        manager = (PowerManager) getSystemService(POWER_SERVICE);
        tmanager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);


        findViewById(R.id.btnBack).setOnClickListener(new BackClickListener());

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Utils.setViewNightMode(view);

        videoView = (VideoView) findViewById(R.id.videoView1);

        videoUri = getIntent().getStringExtra("videoPath");

        controller = new KeyAwareController(this);
        videoView.setVideoURI(Uri.parse(videoUri));
        videoView.setMediaController(controller);
        // On a fresh start, playback begins and then seeks to 0; after recreation it seeks to the
        // saved spot and resumes only if it was playing, so saved 42000 ms while playing seeks to
        // 42000 and starts.
        int pos = 0;
        boolean isPlaying = false;
        if (savedInstanceState != null) {
            pos = savedInstanceState.getInt("videoPosition");
            isPlaying = savedInstanceState.getBoolean("isPlaying");
        } else {
            videoView.start();
        }
        videoView.seekTo(pos);
        if (isPlaying) {
            videoView.start();
        }

        try {
            if (prefs.getBoolean("faceDown", false)) {
                newPosition = prefs.getInt("selectedPos", 0);
                sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                // With no accelerometer, get(0) throws and the catch leaves face-down detection
                // off.
                accelerometerSensor = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
                sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (Exception ignored) {
        }
    }

    class BackClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    class KeyAwareController extends MediaController {
        KeyAwareController(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Back finishes the activity before the controller handles the key, so back closes the
            // player even while the controller is showing.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                finish();
            return super.dispatchKeyEvent(event);
        }
    }

    class ExitCheckTask extends TimerTask {

        @Override
        public void run() {
            try {
                // Any exception in these checks, such as a null MainActivity.main, is swallowed
                // and ends the task for this run.
                if (
                    Utils.isRinging(tmanager) ||
                            !Utils.getInActivityProcess(getApplicationContext()).equals(getPackageName())) {
                    MainActivity.main.finish();
                    finish();
                }
                if (!Utils.isScreenOn(manager)) {
                    startActivity(new Intent(getApplicationContext(), Calculator_Activity.class));
                    MainActivity.main.finish();
                    finish();
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back in onCreate when the activity is recreated.
        outState.putInt("videoPosition", videoView.getCurrentPosition());
        outState.putBoolean("isPlaying", videoView.isPlaying());
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer drops any exit check still pending from onStop, so it cannot finish
        // activities after this one is destroyed.
        timer.cancel();
        super.onDestroy();
    }

    // Runs the configured face-down action once when the device is turned screen-down.
    class AccelerometerListener implements SensorEventListener {
        @SuppressLint("WrongConstant")
        @Override
        public void onSensorChanged(SensorEvent event) {
            try {
                float z_value = event.values[2];
                // The z axis reads about -9.8 when the screen faces down; only readings strictly
                // between -10 and -9 trigger, so -9.7 does and -5 does not.
                if (!((z_value > 9) && (z_value < 10))) {
                    if ((z_value > -10) && (z_value < -9)) {
                        if (!isOpened) {
                            isOpened = true;
                            if (newPosition == 1) {
                                Utils.launchApp(getApplicationContext(),getPackageManager(), prefs.getString("Package_Name", null));
                            }
                            if (newPosition == 2) {
                                URLInput = prefs.getString("URL_Name", null);
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URLInput)));
                            }
                            if (newPosition == 0) {
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    @Override
    protected void onResume() {
        try {
            if (sensorManager != null) {
                // Re-registers the listener that onStop removed, only when face-down detection was
                // set up in onCreate.
                sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (Exception ignored) {
        }
        super.onResume();
    }
}
