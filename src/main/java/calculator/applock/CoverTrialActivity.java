/*
 * Shows a practice version of the fake cover screen. A long enough left-to-right swipe across the
 * frame finishes it with RESULT_OK, a tap shows a hint, and a button plays a demo animation on an
 * image. When the faceDown preference is set, an accelerometer listener watches for the device
 * being turned face down and then, once, goes home, launches a saved app or opens a saved URL, as
 * chosen by selectedPos. onCreate and onResume register the listener and onStop unregisters it;
 * onStop also schedules a one-second check that can close this and the app's other open screens.
 */
package calculator.applock;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import calc.app.lock.photovideo.hidernew.Calculator_Activity;
import calc.app.lock.photovideo.hidernew.MainActivity;
import calc.app.lock.photovideo.hidernew.R;
import calc.app.lock.photovideo.hidernew.SettingActivity;

import com.daltenia.AppLock.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class CoverTrialActivity extends Activity {
    ImageView ivDemo;
    public int newPosition;
    SharedPreferences prefs;
    /**
     * Touch-down and touch-up x positions in the frame's own pixels; their signed difference
     * decides whether the swipe counts.
     */
    int firstX;
    int lastX;
    /**
     * Minimum rightward travel in pixels for a swipe to finish the screen, set to 45% of the frame
     * width once it is laid out.
     */
    int maxWidth;
    String URLInput;
    PowerManager manager;
    TelephonyManager tmanager;
    android.hardware.SensorManager sensorManager;

    android.hardware.Sensor accelerometerSensor;
    /**
     * Set on the first face-down reading and never cleared, so the face-down action runs at most
     * once for this activity instance.
     */
    boolean isOpened;
    private SensorEventListener accelerometerListener = new AccelerometerListener();
    /**
     * Runs ExitCheckTask on its own background thread; cancelled in onDestroy.
     */
    private final Timer timer = new Timer();

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_fake_cover_trial);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        tmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        ivDemo = findViewById(R.id.imageView1);

        findViewById(R.id.button2).setOnClickListener(new AnimationClickListener(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_left_to_right)));
        FrameLayout frame = findViewById(R.id.frame);

        // Posting defers the measurement until after layout, when getWidth() returns the real
        // width rather than 0.
        frame.post(new MeasureWidthRunnable(frame));

        frame.setOnClickListener(new ToastClickListener());
        // The touch listener returns false, so the frame's click handling still runs and a plain
        // tap shows the toast.
        frame.setOnTouchListener(new SwipeTouchListener());

        try {
            // Sensors are only set up when face-down mode is on; otherwise sensorManager stays
            // null and onResume and onStop skip registration. Any failure, such as get(0) on a
            // device with no accelerometer, is swallowed so the trial screen still opens.
            if (prefs.getBoolean("faceDown", false)) {
                // The action is read once here, so a selectedPos change made while this screen is
                // open is not seen.
                newPosition = prefs.getInt("selectedPos", 0);
                sensorManager = (android.hardware.SensorManager) getSystemService(Context.SENSOR_SERVICE);
                accelerometerSensor = sensorManager.getSensorList(
                        Sensor.TYPE_ACCELEROMETER).get(0);
                sensorManager.registerListener(accelerometerListener,
                        accelerometerSensor,
                        android.hardware.SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Only rightward travel counts because the difference is signed. On a 1080-pixel frame
     * maxWidth is 486, so going from x=100 to x=600 (500) finishes, while 100 to 500 (400) does
     * not.
     */
    class SwipeTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    firstX = (int) event.getX();

                    // Falls back to 200 pixels when the measurement hasn't run yet or the frame is
                    // narrower than about 111 pixels, where 45% is under 50.
                    if (maxWidth < 50) {
                        maxWidth = 200;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    lastX = (int) event.getX();
                    if (lastX - firstX >= maxWidth) {
                        setResult(RESULT_OK);
                        finish();
                    }
            }

            // Not consuming the event keeps the frame's click listener working.
            return false;
        }
    }

    class MeasureWidthRunnable implements Runnable {

        private final FrameLayout layout;

        MeasureWidthRunnable(FrameLayout layout) {
            this.layout = layout;
        }

        @Override
        public void run() {
            // Multiplying before dividing keeps integer precision: 1080 * 45 / 100 = 486.
            maxWidth = layout.getWidth() * 45 / 100;
        }

    }

    class AnimationClickListener implements View.OnClickListener {

        private final Animation anim;

        AnimationClickListener(Animation anim) {
            this.anim = anim;
        }

        @Override
        public void onClick(View v) {
            ivDemo.setVisibility(View.VISIBLE);
            ivDemo.startAnimation(anim);
        }

    }

    class ToastClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            android.widget.Toast.makeText(getApplicationContext(), "Swipe from left to right on button.", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onPause() {
        overridePendingTransition(0, R.anim.exit);
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Face-down detection uses only the z axis of the accelerometer.
     */
    class AccelerometerListener implements SensorEventListener {

        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        public void onSensorChanged(SensorEvent event) {

            try {
                float z = event.values[2];

                // Gravity is about 9.8 m/s² along z, so z between 9 and 10 means lying face up and
                // between -10 and -9 means face down; tilted readings in between do nothing.
                if (z > 9 && z < 10) {
                    // face up: nothing to do
                } else if (z > -10 && z < -9) {
                    // device turned face down: run the configured action once
                    if (isOpened == false) {
                        isOpened = true;
                        // Values 0, 1 and 2 pick home screen, saved app or saved URL; any other
                        // value does nothing.
                        if (newPosition == 1) {
                            PackageManager packageManager = getPackageManager();
                            String packageName = prefs.getString("Package_Name", null);
                            Utils.launchApp(getApplicationContext(), packageManager, packageName);
                        }
                        if (newPosition == 2) {
                            // A missing URL, or no app able to open it, makes these lines throw;
                            // the catch below only logs it.
                            URLInput = prefs.getString("URL_Name", null);
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri
                                    .parse(URLInput));
                            startActivity(i);
                        }
                        if (newPosition == 0) {
                            Intent startMain = new Intent(Intent.ACTION_MAIN);
                            startMain.addCategory(Intent.CATEGORY_HOME);
                            // NEW_TASK starts the home screen as a separate task, away from this
                            // app's back stack.
                            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(startMain);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStop() {
        try {

            if (sensorManager != null) {
                sensorManager.unregisterListener(accelerometerListener);
            }

        } catch (Exception e) {
        }
        // The check runs about one second after the stop, on the timer thread, and only when a
        // TelephonyManager was obtained.
        if (tmanager != null) {
            timer.schedule(new ExitCheckTask(), 1000);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cancelling drops any pending exit check so none fires after the activity is gone; a
        // cancelled Timer accepts no new tasks.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        try {

            // Re-registers after the unregister in onStop; sensorManager is only non-null when
            // face-down mode was set up.
            if (sensorManager != null) {
                sensorManager.registerListener(accelerometerListener,
                        accelerometerSensor,
                        android.hardware.SensorManager.SENSOR_DELAY_NORMAL);
            }

        } catch (Exception e) {
        }
        overridePendingTransition(R.anim.activitychange, android.R.anim.fade_out);
        super.onResume();
    }

    /**
     * Closes the app's open screens through their static act and main references, which may be
     * null when a screen isn't open.
     */
    class ExitCheckTask extends TimerTask {
        public void run() {
            try {
                boolean isRingingCall = Utils.isRinging(tmanager);
                String inActivityProcess = Utils.getInActivityProcess(getApplicationContext());
                // Triggers when a call is ringing or the process in front is not this package.
                if (isRingingCall || !inActivityProcess.equals(getPackageName())) {
                    finish();
                    if (ListApplicationActivity.act != null)
                        ListApplicationActivity.act.finish();
                    if (ApplockSettingActivity.act != null)
                        ApplockSettingActivity.act.finish();
                    if (CoverActivity.act != null)
                        CoverActivity.act.finish();
                    if (SettingActivity.act != null)
                        SettingActivity.act.finish();
                    if (MainActivity.main != null)
                        MainActivity.main.finish();

                }
                // Screen off also closes the screens, then brings Calculator_Activity forward,
                // clearing any activities above it in its task.
                boolean isScreenOn = Utils.isScreenOn(manager);
                if (isScreenOn == false) {
                    finish();
                    if (ListApplicationActivity.act != null)
                        ListApplicationActivity.act.finish();
                    if (ApplockSettingActivity.act != null)
                        ApplockSettingActivity.act.finish();
                    if (CoverActivity.act != null)
                        CoverActivity.act.finish();
                    if (SettingActivity.act != null)
                        SettingActivity.act.finish();
                    if (MainActivity.main != null)
                        MainActivity.main.finish();
                    Intent i = new Intent(getApplicationContext(),
                            Calculator_Activity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
