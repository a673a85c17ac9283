/*
 * Shows a toggle that turns device-admin protection on or off, storing its state under
 * "uninstall"; turning it on opens the system admin request, and a refusal reported in
 * onActivityResult unchecks the toggle, which stores false again. On each stop, a timer task runs
 * one second later and closes this screen together with the main and settings activities when
 * Utils reports a ringing call or a foreground process other than this package, unless stayOpen
 * marks that the admin dialog is up. If the screen is off, it opens the calculator screen and
 * closes the same activities. When the "faceDown" preference is set, an accelerometer listener,
 * registered while the screen is in front, performs the stored face-down action.
 */
package calc.app.lock.photovideo.hidernew;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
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
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

public class UninstallProtectionActivity extends Activity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Request code that links the admin dialog's answer back to onActivityResult.
     */
    static final int RESULT_ENABLE = 1;
    private SensorEventListener accelerometerListener = new AccelerometerListener();
    Sensor accelerometerSensor;
    /**
     * stayOpen is true while the system admin dialog covers this screen, so the exit check leaves
     * it open; isOpened latches after the first face-down action.
     */
    boolean stayOpen, isOpened;
    ToggleButton uninstall;
    PowerManager manager;
    SharedPreferences.Editor edit;
    ComponentName cmpName;
    SensorManager sensorManager;
    TelephonyManager tmanager;
    SharedPreferences prefs;
    /**
     * Stored face-down choice: 0 goes to the home screen, 1 launches the stored package, 2 opens
     * the stored URL, and any other value does nothing.
     */
    public int newPosition;
    DevicePolicyManager dvM;
    String URLInput;
    private AdView mAdView;
    private final Timer timer = new Timer();

    @Override
    public void onStart() {
        super.onStart();
        // Cleared on every start so a return to this screen re-arms the exit check.
        stayOpen = false;
    }

    @Override
    protected void onStop() {
        try {
            // Sensor listening stops here and is resumed in onResume, so it runs only while the
            // screen is in front.
            if (sensorManager != null)
                sensorManager.unregisterListener(accelerometerListener);

        } catch (Exception e) {
        }

        // The check waits one second after the stop, so it sees whatever has come to the front by
        // then.
        if (tmanager != null)
            timer.schedule(new ExitCheckTask(), 1000);
        super.onStop();
    }

    @Override
    protected void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        overridePendingTransition(0, R.anim.exit);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uninstall_protection);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Utils.setViewNightMode(findViewById(R.id.viewNightMode));

        findViewById(R.id.rlstart).setOnClickListener(new ToggleClickListener());
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        edit = prefs.edit();
        dvM = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        cmpName = new ComponentName(this, MyAdmin.class);
        manager = (PowerManager) getSystemService(POWER_SERVICE);
        tmanager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        uninstall = (ToggleButton) findViewById(R.id.uninstall_toggle);
        // The saved state is applied before the listener is attached, so restoring it does not
        // open the admin request or write preferences.
        uninstall.setChecked(prefs.getBoolean("uninstall", false));
        uninstall.setOnCheckedChangeListener(this);

        findViewById(R.id.rlBack).setOnClickListener(new BackClickListener());

        ((TextView) findViewById(R.id.textView1)).setTypeface(Utils.tf);

        try {
            if (prefs.getBoolean("faceDown", false)) {
                newPosition = prefs.getInt("selectedPos", 0);
                sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                // If the device lists no accelerometer, get(0) throws and the catch skips
                // registration, leaving face-down detection off.
                accelerometerSensor = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
                sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (Exception ignored) {
        }
    }

    class ToggleClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Tapping the row flips the toggle through setChecked, which fires onCheckedChanged
            // exactly as tapping the toggle does.
            uninstall.setChecked(!uninstall.isChecked());
        }

    }

    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The admin dialog has returned, so the exit check may close this screen again.
        stayOpen = false;
        if (requestCode == RESULT_ENABLE) {
            if (resultCode != RESULT_OK) {
                Toast.makeText(this,"Without permission Protection will not work", Toast.LENGTH_LONG).show();
                // Unchecking fires onCheckedChanged, which stores false and calls
                // removeActiveAdmin.
                uninstall.setChecked(false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getPermissions() {
        String activation = "Admin Permissions need to Prevent application from Uninstallation and disable Applock.";
        // Set before launching the dialog, because the launch stops this activity and onStop
        // schedules the exit check.
        stayOpen = true;
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, cmpName);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, activation);
        startActivityForResult(intent, RESULT_ENABLE);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (buttonView.getId() == R.id.uninstall_toggle) {
            // The state is stored as soon as the toggle changes, before admin rights are granted;
            // a refusal later overwrites it with false.
            edit.putBoolean("uninstall", isChecked);
            if (!isChecked) {
                dvM.removeActiveAdmin(cmpName);
            } else {
                getPermissions();
            }
        }
        // The commit also runs for any other button using this listener, writing nothing new in
        // that case.
        edit.commit();
    }

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    class AdLoadedListener extends AdListener {
        @Override
        public void onAdLoaded() {
            // The ad container is shown only once an ad has loaded.
            findViewById(R.id.rl_ad).setVisibility(View.VISIBLE);
            super.onAdLoaded();
        }
    }

    @Override
    protected void onResume() {
        if (mAdView != null) {
            mAdView.resume();
        }
        try {
            if (sensorManager != null) {
                sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (Exception ignored) {
        }
        super.onResume();
    }

    class ExitCheckTask extends TimerTask {

        @Override
        public void run() {
            try {
                // Any exception in these checks, such as a null static activity reference, is
                // swallowed and ends the task for this run.
                if (
                    Utils.isRinging(tmanager) ||
                            !Utils.getInActivityProcess(getApplicationContext()).equals(getPackageName())) {
                    // Only the ringing and foreground-process case honours stayOpen; the
                    // screen-off case below does not.
                    if (!stayOpen) {
                        MainActivity.main.finish();
                        SettingActivity.act.finish();
                        finish();
                    }
                }
                if (!Utils.isScreenOn(manager)) {
                    // The calculator screen is started before the activities are finished, so the
                    // app reopens on it.
                    startActivity(new Intent(getApplicationContext(), Calculator_Activity.class));
                    MainActivity.main.finish();
                    SettingActivity.act.finish();
                    finish();
                }
            } catch (Exception ignored) {
            }
        }
    }

    // Runs the configured face-down action once when the device is turned screen-down.
    class AccelerometerListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {
            try {
                // The z axis reads about +9.8 with the screen facing up and about -9.8 facing
                // down; z = -9.7 passes both tests, while z = 9.8 (face up) or z = -5 (tilted)
                // fail.
                float z_value = event.values[2];
                if (!((z_value > 9) && (z_value < 10))) {
                    if ((z_value > -10) && (z_value < -9)) {
                        // Nothing here clears isOpened, so the action runs at most once for this
                        // activity instance.
                        if (!isOpened) {
                            isOpened = true;
                            if (newPosition == 1) {
                                Utils.launchApp(getApplicationContext(),getPackageManager(), prefs.getString("Package_Name", null));
                            }
                            if (newPosition == 2) {
                                URLInput = prefs.getString("URL_Name", null);
                                // Uri.parse is given the stored URL exactly as saved, with no
                                // check before the view intent is started.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URLInput)));
                            }
                            if (newPosition == 0) {
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                // NEW_TASK is set on the home intent so the launcher comes up in
                                // its own task.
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
}
