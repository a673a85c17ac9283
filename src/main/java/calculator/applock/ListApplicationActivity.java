/*
 * Shows the list of apps with a lock toggle on each row, saves each toggle to DBHelper, and keeps
 * MyAppLockService and its preferences in line with that list. onCreate sets up the adapter and
 * writes a default lock background on first run. While "passSet" is still true it opens
 * LockPatternActivity, and when "faceDown" is on it registers an accelerometer listener. onPause
 * starts or stops the service depending on whether any app is locked. onStop schedules
 * ExitCheckTask, which closes this screen when a call rings, the package leaves the foreground or
 * the screen turns off. The static act and mAdapter hold the live instance for other code.
 */
package calculator.applock;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import calc.app.lock.photovideo.hidernew.Calculator_Activity;
import calc.app.lock.photovideo.hidernew.MainActivity;
import calc.app.lock.photovideo.hidernew.R;

import com.daltenia.AppLock.AppListElement;
import com.daltenia.AppLock.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ListApplicationActivity extends Activity implements AdapterView.OnItemClickListener,
        AppAdapter.OnEventListener {
    /**
     * Request code that startSettingIntent uses when it opens the usage-access settings screen.
     */
    public static final int REQ_SETTINGS = 111;
    public static AppAdapter mAdapter;
    public static ListApplicationActivity act;
    TextView tvLoading;
    DBHelper db;
    boolean isFirst;
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    PowerManager manager;
    TelephonyManager tmanager;
    /**
     * Request code for pattern creation; onActivityResult checks it to learn whether a pattern now
     * exists.
     */
    private final int REQ_CREATEPWD = 1231;
    /**
     * One timer serves every onStop; onDestroy cancels it, which drops any ExitCheckTask still
     * pending.
     */
    private final Timer timer = new Timer();
    boolean doubleBackToExitPressedOnce;
    /**
     * Set by startSettingIntent so that ExitCheckTask does not close this screen while the
     * usage-access settings are in front; onStart clears it when the user comes back.
     */
    private boolean stayOpenForSetting;

    @Override
    public void onStart() {
        super.onStart();
        stayOpenForSetting = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            if (sensorManager != null) {
                // Stops face-down detection while the screen is hidden; onResume registers the
                // listener again.
                sensorManager.unregisterListener(accelerometerListener);
            }
        } catch (Exception ignored) {
        }
        if (tmanager != null) {
            // ExitCheckTask runs once, 1000 ms after the stop, on the timer's own thread rather
            // than the main thread.
            timer.schedule(new ExitCheckTask(), 1000);
        }
    }


    @Override
    protected void onPause() {
        boolean anyAppLocked = false;
        if (db != null) {
            // True when the database reports at least one app whose state is true, for example one
            // locked row out of ten.
            anyAppLocked = db.getApsHasStateTrue().size() > 0;
        }
        // While "isFrozen" is true, onPause changes no preference and sends nothing to the
        // service.
        if (!prefs.getBoolean("isFrozen", false)) {
            if (anyAppLocked) {
                edit.putBoolean("startApplock", true);
                edit.commit();

                // If "isAccess" is set, the service is told to stop even though apps are locked.
                // Otherwise it is started and then sent ACTION_UPDATE.
                if (prefs.getBoolean("isAccess", false)) {
                    sendBroadcast(new Intent(Utils.ACTION_STOP_SELF));
                } else {
                    startService(new Intent(act, MyAppLockService.class));
                    sendBroadcast(new Intent(Utils.ACTION_UPDATE));
                }
            } else {
                // No app is locked, so "startApplock" is cleared and the service is told to stop
                // itself.
                edit.putBoolean("startApplock", false);
                edit.commit();
                sendBroadcast(new Intent(Utils.ACTION_STOP_SELF));
            }
        }
        super.onPause();
    }

    @SuppressLint("WrongConstant")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applist);
        act = ListApplicationActivity.this;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Utils.setViewNightMode(findViewById(R.id.viewNightMode));
        // Utils.tf is a shared static typeface loaded from assets; the two header text views below
        // use it.
        Utils.tf = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Medium.otf");

        tvLoading = (TextView) findViewById(R.id.textView2);
        manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        tmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        edit = prefs.edit();

        ((TextView) findViewById(R.id.textView1)).setTypeface(Utils.tf);
        ((TextView) findViewById(R.id.textView2)).setTypeface(Utils.tf);


        ListView listView = (ListView) findViewById(R.id.listView1);

        mAdapter = new AppAdapter(this);

        mAdapter.setOnEventListener(this);

        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        db = new DBHelper(this);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The lock background is kept in the app's files directory. Only when that file is missing
        // is the bundled asset decoded at the screen's pixel size and written out through saveBg.
        File imgFile = new File(getFilesDir() + "/lock_bg.jpg");
        if (!imgFile.exists()) {
            saveBg(this, Utils.decodeSampledBitmapFromAsset(this,
                    "bg/bg7.jpg",
                    displaymetrics.widthPixels,
                    displaymetrics.heightPixels));
        }


        // On Lollipop and newer, a missing lock permission schedules PermissionCheckRunnable one
        // second later instead of prompting at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            boolean hasPermission = Utils.hasApplockPermission(act);
            if (!hasPermission) {
                new Handler().postDelayed(new PermissionCheckRunnable(), 1000);
            }
        }
        // "passSet" defaults to true, so on first launch the pattern screen opens.
        // onActivityResult sets it to false after a pattern is created.
        boolean passSet = prefs.getBoolean("passSet", true);
        if (passSet) {
            isFirst = true;
            Intent intent = new Intent(LockPatternActivity.ACTION_CREATE_PATTERN, null, this, LockPatternActivity.class);
            startActivityForResult(intent, REQ_CREATEPWD);
        }

        // The back row is wired only when MainActivity.main exists; otherwise it is hidden, and
        // onBackPressed asks for a double press.
        if (MainActivity.main != null) {
            findViewById(R.id.rlBack).setOnClickListener(new BackClickListener());
        } else {
            findViewById(R.id.rlBack).setVisibility(View.GONE);
        }

        findViewById(R.id.rlSettings).setOnClickListener(new SettingsClickListener());


        try {
            // "selectedPos" chooses what a face-down flip does: 0 goes to the home screen, 1
            // launches a saved package and 2 opens a saved URL. Exceptions during setup are
            // ignored.
            if (prefs.getBoolean("faceDown", false)) {
                newPosition = prefs.getInt("selectedPos", 0);
                sensorManager = (SensorManager) getSystemService(
                        Context.SENSOR_SERVICE);
                accelerometerSensor = sensorManager.getSensorList(
                        Sensor.TYPE_ACCELEROMETER).get(0);
                sensorManager.registerListener(accelerometerListener,
                        accelerometerSensor,
                        SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (Exception ignored) {
        }
        // The package installer's package name depends on the API level. It is inserted with 0,
        // the same value onItemClick writes for an unlocked row.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            db.insertApp("com.google.android.packageinstaller", 0);
        } else {
            db.insertApp("com.android.packageinstaller", 0);
        }
    }


    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }

    }

    class SettingsClickListener implements View.OnClickListener {
        @SuppressLint("WrongConstant")
        @Override
        public void onClick(View v) {


            // First tries a plain start; if that throws, it retries with FLAG_ACTIVITY_NEW_TASK.
            try {
                startActivity(new Intent(getApplicationContext(), ApplockSettingActivity.class));
            } catch (Exception e) {
                Intent intent = new Intent(getApplicationContext(), ApplockSettingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            overridePendingTransition(R.anim.activitychange, android.R.anim.fade_out);

        }
    }

    /*
     * Shows the shortcut hint dialog.
     */
    class HintClickListener implements View.OnClickListener {
        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder;
            // Uses the Material light alert theme on Lollipop and newer and the default dialog
            // theme before that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(ListApplicationActivity.this,
                        android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(ListApplicationActivity.this);
            }
            builder.setTitle("Hint (Shortcut)");
            builder.setIcon(R.drawable.icon_hint);
            builder.setMessage(getResources().getString(R.string.hint_applock));
            builder.setNeutralButton("Ok Got it", new DismissClickListener());
            builder.create().show();
        }

        class DismissClickListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Success records that a pattern exists and that the lock type is a pattern. Any other
        // result for this request shows a toast and closes the screen, so the list cannot be used
        // without a pattern.
        if (resultCode == RESULT_OK && requestCode == REQ_CREATEPWD) {
            edit.putBoolean("passSet", false);
            edit.putBoolean("isPattern", true);
            edit.commit();
            isFirst = false;
        } else if (requestCode == REQ_CREATEPWD && resultCode != RESULT_OK) {
            Toast.makeText(this, "Must Create a pattern for your app lock", Toast.LENGTH_LONG).show();
            finish();
        }

    }

    @SuppressLint("WrongConstant")
    public void startAppLockService() {
        startService(new Intent(getApplicationContext(), MyAppLockService.class));
        Toast.makeText(act, "Applications now Secured", Toast.LENGTH_SHORT).show();
    }

    public void stopApplockService() {
        stopService(new Intent(getApplicationContext(), MyAppLockService.class));
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBackPressed() {
        // When opened from MainActivity, back leaves at once. Otherwise a second press within 2000
        // ms is needed, and ResetBackPressRunnable clears the flag after that window.
        if (MainActivity.main != null) {
            super.onBackPressed();
        } else {

            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new ResetBackPressRunnable(), 2000);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Rows whose isApp is false ignore taps. For app rows the locked flag is flipped, the icon
        // is swapped and 1 or 0 is written to the database. Rows 1 and 2 also copy the flag into
        // "wifiLock" and "btLock", so this code relies on the adapter order.
        AppListElement element = (AppListElement) mAdapter.getItem(position);
        if (element.isApp()) {
            element.locked = !element.locked;
            ImageView imgView = (ImageView) view.findViewById(R.id.applist_item_image);
            imgView.setImageResource(element.locked ? R.drawable.locked : R.drawable.unlock);
            if (position == 1 || position == 2) {

                if (position == 1) {
                    edit.putBoolean("wifiLock", element.locked);
                } else if (position == 2) {
                    edit.putBoolean("btLock", element.locked);
                }
                edit.commit();
            }

            db.updateApp(element.packageName, element.locked ? 1 : 0);
        }
    }

    @Override
    public void onLoadComplete() {
        // The adapter calls this when its list has loaded, and the loading text is hidden.
        tvLoading.setVisibility(View.GONE);
    }

    @Override
    public void onDirtyStateChanged(boolean goDirty) {
    }



    void saveBg(final Context ctx, final Bitmap bmp) {
        // Runs the JPEG encoding and the file write on an AsyncTask, so onCreate does not block on
        // them.
        new SaveBackgroundTask(bmp).execute();
    }

    class SaveBackgroundTask extends AsyncTask<Void, Void, Void> {
        private final Bitmap bmp;

        SaveBackgroundTask(Bitmap bmp) {
            this.bmp = bmp;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try (FileOutputStream out = new FileOutputStream(
                        new File(getFilesDir() + "/lock_bg.jpg"))) {
                // Writes a JPEG at quality 100 over lock_bg.jpg. Try-with-resources closes the
                // stream, and an IOException is only logged.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    class PermissionCheckRunnable implements Runnable {

        @Override
        public void run() {
            // The permission dialog appears only if some activity can handle the usage-access
            // settings action.
            if (isIntentAvailable(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))) {
                Utils.showApplockPermissionDialog(act);
            }
        }

    }

    class ResetBackPressRunnable implements Runnable {

        @Override
        public void run() {
            doubleBackToExitPressedOnce = false;
        }

    }

    @SuppressLint("WrongConstant")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void startSettingIntent() {
        // Raised before leaving, so that the onStop timer check lets this screen stay open while
        // settings are shown.
        stayOpenForSetting = true;
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(intent, REQ_SETTINGS);
    }

    @SuppressLint("WrongConstant")
    public boolean isIntentAvailable(Intent intent) {
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        // True when at least one activity matches with MATCH_DEFAULT_ONLY; zero matches gives
        // false.
        return list.size() > 0;
    }

    class ExitCheckTask extends TimerTask {

        @Override
        public void run() {
            try {
                // Two separate checks run in turn. A ringing call, or the package missing from the
                // foreground process list, closes both activities unless settings were opened on
                // purpose. A screen that is off starts Calculator_Activity first and then closes
                // both. Any exception is swallowed.
                if ((Utils.isRinging(tmanager)
                        || !Utils.getInActivityProcess(act).contains(getPackageName())) && !stayOpenForSetting) {
                    if (MainActivity.main != null) {
                        MainActivity.main.finish();
                        MainActivity.main = null;
                    }
                    finish();
                }
                if (!Utils.isScreenOn(manager)) {
                    Intent mainIntent = new Intent(getApplicationContext(), Calculator_Activity.class);
                    startActivity(mainIntent);

                    if (MainActivity.main != null) {
                        MainActivity.main.finish();
                        MainActivity.main = null;
                    }
                    finish();
                }
            } catch (Exception e) {
            }
        }

    }

    @Override
    protected void onResume() {

        // prefs may still be null here, so it is loaded again before any other step needs it.
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        }

        try {
            if (sensorManager != null) {
                sensorManager.registerListener(accelerometerListener,
                        accelerometerSensor,
                        SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (Exception ignored) {
        }

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    Sensor accelerometerSensor;
    SensorManager sensorManager;
    public int newPosition;
    String URLInput;
    boolean isOpened;


    private SensorEventListener accelerometerListener = new AccelerometerListener();

    class AccelerometerListener implements SensorEventListener {

        @SuppressLint("WrongConstant")
        public void onSensorChanged(SensorEvent event) {
            try {
                // values[2] is the z-axis reading. A value between 9 and 10 (face up) does
                // nothing, and a value between -10 and -9 counts as face down. For example, z =
                // -9.6 with newPosition 1 launches the package stored in "Package_Name".
                float z = event.values[2];
                if (z > 9 && z < 10) {

                } else if (z > -10 && z < -9) {
                    // isOpened is set and never cleared here, so one instance of this screen
                    // performs the face-down action at most once.
                    if (!isOpened) {
                        isOpened = true;
                        if (newPosition == 1) {
                            Utils.launchApp(getApplicationContext(), getPackageManager(), prefs.getString("Package_Name", null));
                        }
                        if (newPosition == 2) {
                            // The URL comes from "URL_Name". A missing or bad value ends in the
                            // catch block below.
                            URLInput = prefs.getString("URL_Name", null);
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URLInput));
                            startActivity(intent);
                        }
                        if (newPosition == 0) {
                            Intent startMain = new Intent(Intent.ACTION_MAIN);
                            startMain.addCategory(Intent.CATEGORY_HOME);
                            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(startMain);
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }
}
