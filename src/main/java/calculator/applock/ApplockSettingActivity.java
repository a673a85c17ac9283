/*
 * Settings screen for the app lock. onCreate reads the default SharedPreferences to fill labels
 * and toggles, and each row's listener writes its choice back through the one shared editor and
 * commits at once. Freeze choices arm or cancel an AlarmManager broadcast to AlarmReciever and
 * flip startApplock and isFrozen, while lock-type and password changes go through
 * startActivityForResult with request codes that onActivityResult branches on. onStart refreshes
 * the accessibility state, onStop schedules a delayed check that can close this and other open
 * screens, and an optional accelerometer listener acts when the device is laid face down.
 * openForSettings marks trips to the system accessibility settings so the first part of that check
 * leaves the screens open.
 */
package calculator.applock;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import calc.app.lock.photovideo.hidernew.AppIntruderActivity;
import calc.app.lock.photovideo.hidernew.Calculator_Activity;
import calc.app.lock.photovideo.hidernew.MainActivity;
import calc.app.lock.photovideo.hidernew.R;
import calc.app.lock.photovideo.hidernew.SettingActivity;

import com.daltenia.AppLock.Utils;
import com.daltenia.Service.AlarmReciever;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Its state lives in instance fields shared by anonymous listeners, named inner listeners and
 * lifecycle methods, so a listener sees whatever the latest lifecycle call stored.
 */
public class ApplockSettingActivity extends Activity {

    SharedPreferences sharedPref;
    /**
     * Set to this instance in onCreate. onStop's foreground check and the change-password toast
     * use it, and other classes can reach the open settings screen through it.
     */
    public static ApplockSettingActivity act;
    SharedPreferences prefs;
    FrameLayout locknew,access, changepassword, uninstall, background, intruder, fakeCover;
    /**
     * Set to true just before the system accessibility settings are opened. onStop's close check
     * skips its first branch while it is true, and onStart resets it on return.
     */
    boolean openForSettings;
    TextView tvImmediate, tvAccesibility, tvNewFakeCover, tvNewIntruder, tvFreezeTime, tvLockType;
    ToggleButton uninstallBtn, sound, vib, stealthMode, lockNewBtn;
    PowerManager manager;
    TelephonyManager tmanager;
    /**
     * One editor from prefs, reused by every handler in this class. Each write is followed by
     * commit, which writes synchronously, so the value is stored before the handler returns.
     */
    SharedPreferences.Editor edit;
    /**
     * Read in onCreate and refreshed in each onStart. It decides whether re-enabling the lock
     * restarts MyAppLockService and whether onStart and onDestroy broadcast the stop action.
     */
    boolean isAccessibilityOn;
    Dialog dialog;
    /**
     * Colors as signed ARGB ints, shown in the background picker grid. The value at the tapped
     * index is what gets stored under "clr".
     */
    int[] color1 = {-14521120, -1092784, -1294214, -5552196, -12627531, -14575885, -10011977, -14273992,
            -8825528, -16611119, -16742021, -16757440, -13154481, -10453621, -16728876, -12434878, -10354454,
            -11922292, -6381922, -8825528, -2937041, -12756226, -12232092, -14983648, -37120, -10011977, -8708190,
            -16725933, -16540699, -720809, -769226, -16742021, -2818048, -16752540, -14606047, -16728155};
    /**
     * Copied from "selectedPos" (default 0) only when face-down handling is on.
     * AccelerometerListener uses it to choose which action to run.
     */
    public int newPosition;
    View vNightMode;
    /**
     * Latches on the first face-down reading. Nothing in this class clears it, so the face-down
     * action runs at most once per instance of this screen.
     */
    boolean isOpened;

    private SensorEventListener accelerometerListener = new AccelerometerListener();
    SensorManager sensorManager;
    Sensor accelerometerSensor;
    /**
     * A single Timer that runs onStop's delayed checks on its own thread. onDestroy cancels it.
     */
    private final Timer timer = new Timer();

    @Override
    protected void onPause() {
        // Called before super.onPause so that leaving this screen plays R.anim.exit, with no enter
        // animation (0) for whatever comes next.
        overridePendingTransition(0, R.anim.exit);
        super.onPause();
    }

    /**
     * Request codes for startActivityForResult. They must differ from each other and from 121,
     * because onActivityResult picks its branch by matching them.
     */
    private int confirm_pattern = 998;
    private final int selectPasscodeType = 987;
    private final int selectPatternType = 654;
    View llPasscode, llPattern;
    String URLInput;
    color_adapter adpt;

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applock_setting);
        // Keeps the screen on and hides the status bar while this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        vNightMode = findViewById(R.id.viewNightMode);
        Utils.setViewNightMode(vNightMode);
        prefs = PreferenceManager.getDefaultSharedPreferences(ApplockSettingActivity.this);
        ApplockSettingActivity.act = this;
        manager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        tmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        edit = prefs.edit();
        tvLockType = findViewById(R.id.textView6);
        TextView tvfakecover = findViewById(R.id.tvfakecover);
        TextView tvFake = findViewById(R.id.tvfake);
        TextView tvIntruder = findViewById(R.id.tvIntruder);
        TextView tvUnlockPrevent = findViewById(R.id.tvUnlockPrevent);
        TextView tvRequire = findViewById(R.id.tvRequire);
        TextView tvFreeze = findViewById(R.id.tvFreeze);
        TextView tvRelock = findViewById(R.id.tvRelock);
        TextView tvLockNew = findViewById(R.id.tvLockNew);
        TextView tvlocknew1 = findViewById(R.id.tvLockNew1);
        TextView tvaccess = findViewById(R.id.tvAccess);
        TextView tvPattern = findViewById(R.id.tpattren);
        TextView tvPasscode = findViewById(R.id.passcode);
        TextView tv = findViewById(R.id.textView41);
        TextView tvtv = findViewById(R.id.textV);


        // With no stored key the default false means passcode. The same flag picks the label and
        // which of llPattern or llPasscode is visible, and onActivityResult updates all three
        // together when the type changes.
        boolean isPattern = prefs.getBoolean("isPattern", false);
        tvLockType.setText(isPattern ? "Pattern" : "Passcode");
        changepassword = findViewById(R.id.rl_changePassword);

        View rl_LockType = findViewById(R.id.rl_LockType);
        background = findViewById(R.id.rlbackground);
        llPattern = findViewById(R.id.llPattern);
        llPasscode = findViewById(R.id.llPasscode);
        llPattern.setVisibility(isPattern ? View.VISIBLE : View.GONE);
        llPasscode.setVisibility(isPattern ? View.GONE : View.VISIBLE);
        View rl_changePattern = findViewById(R.id.rl_changePattern);
        View rl_lock_themes=findViewById(R.id.rl_lock_themes);

        // Uses the application context, so the result reflects the service state at creation.
        // onStart checks again on every return.
        isAccessibilityOn = Utils.isAccessibilitySettingsOn(getApplicationContext());

        intruder = findViewById(R.id.rl_intruder);
        fakeCover = findViewById(R.id.rl_fakecover);
        access = findViewById(R.id.rlAccess);
        locknew = findViewById(R.id.rlLockNew);
        tvFreezeTime = findViewById(R.id.tvFreezeTime);
        tvImmediate = findViewById(R.id.tvImmediately);
        tvAccesibility = findViewById(R.id.tvAccessibility);


        FrameLayout rlHint = findViewById(R.id.rlHint);
        // Shows a hint dialog. A tap on its root layout li is the only handler here that dismisses
        // it.
        rlHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog di = new Dialog(ApplockSettingActivity.this, androidx.appcompat.R.style.Theme_AppCompat_Dialog);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = inflater.inflate(R.layout.hint, null);
                final LinearLayout layout = dialogView.findViewById(R.id.li);



                di.setContentView(dialogView);
                di.show();
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        di.dismiss();
                    }
                });
            }
        });


        tvAccesibility.setText(isAccessibilityOn ? "Enabled" : "Turn on Accessibility Service");
        tvNewFakeCover = findViewById(R.id.tvNewFakeCover);
        tvNewIntruder = findViewById(R.id.tvNewIntruder);


        // Both "new" badges default to visible. Tapping their row stores false, so they stay
        // hidden on later launches.
        tvNewFakeCover.setVisibility(prefs.getBoolean("tvNewFakeCover", true) ? View.VISIBLE : View.GONE);
        tvNewIntruder.setVisibility(prefs.getBoolean("tvNewIntruder", true) ? View.VISIBLE : View.GONE);


        // When frozen, shows the time text stored by scheduleAlarm. Otherwise the label keeps its
        // layout text.
        if (prefs.getBoolean("isFrozen", false)) {
            tvFreezeTime.setText("Disabled until " + prefs.getString("frozenTime", ""));
        }
        String relockText;
        // The relock rule defaults to true, which means "Immediately".
        if (prefs.getBoolean("immediately", true)) {
            relockText = "Immediately";
        } else {
            relockText = "After screen turns off";
        }
        TextView tvText = findViewById(R.id.setting);

        tvText.setTypeface(Utils.tf);

        TextView tvAppsetting = findViewById(R.id.tvapp);


        tvImmediate.setText(relockText);


        sound = findViewById(R.id.sound_btn);
        vib = findViewById(R.id.vib_btn);
        stealthMode = findViewById(R.id.stealth_btn);


        // The toggles get their stored values before any listener is attached, so this initial
        // setChecked does not fire a listener and rewrite the preference.
        stealthMode.setChecked(prefs.getBoolean("stealthMode", false));
        sound.setChecked(prefs.getBoolean("sound_flag_app", true));
        vib.setChecked(prefs.getBoolean("vib_flag_app", false));


        sound.setOnCheckedChangeListener(new SoundCheckListener());
        vib.setOnCheckedChangeListener(new VibCheckListener());
        stealthMode.setOnCheckedChangeListener(new StealthCheckListener());


        // Each row click flips its toggle. The toggle's own check listener then does the
        // preference write, so row taps and direct toggle taps share one write path.
        findViewById(R.id.rlBack).setOnClickListener(new BackClickListener());
        findViewById(R.id.rl_stealth).setOnClickListener(new StealthRowClickListener());
        findViewById(R.id.rlSound).setOnClickListener(new SoundRowClickListener());

        findViewById(R.id.rlVib).setOnClickListener(new VibRowClickListener());
        uninstallBtn = findViewById(R.id.uninstall_btn);
        // As with the other toggles, the stored state is applied before the listener below is
        // attached.
        uninstallBtn.setChecked(prefs.getBoolean("uninstallProtection", false));
        lockNewBtn = findViewById(R.id.lock_new_btn);
        lockNewBtn.setChecked(prefs.getBoolean("instaLock", false));
        lockNewBtn.setOnCheckedChangeListener(new LockNewCheckListener());
        uninstallBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Stores the flag, then marks the package installer as locked (1) or unlocked (0)
                // in the app database.
                edit.putBoolean("uninstallProtection", b);
                edit.commit();
                DBHelper db = new DBHelper(getApplicationContext());
                // The installer package name depends on SDK level: API 23 (M) and up uses the
                // first name, older devices the second.
                String pkgName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? "com.google.android.packageinstaller"
                        : "com.android.packageinstaller";
                db.updateApp(pkgName, b ? 1 : 0);
                // Also updates the in-memory list of whichever lock service has one, preferring
                // MyAppLockService. If both lists are null, only the database and the preference
                // change.
                if (b) {
                    if (MyAppLockService.locked_list != null) {
                        MyAppLockService.locked_list.add(pkgName);
                    } else if (WindowChangeDetectingService.locked_list != null) {
                        WindowChangeDetectingService.locked_list.add(pkgName);
                    }
                } else {
                    if (MyAppLockService.locked_list != null) {
                        MyAppLockService.locked_list.remove(pkgName);
                    } else if (WindowChangeDetectingService.locked_list != null) {
                        WindowChangeDetectingService.locked_list.remove(pkgName);
                    }
                }
            }
        });

        // Freeze dialog with six rows. The first re-enables the lock and the other five disable it
        // for 1, 3, 6, 9 or 12 hours.
        findViewById(R.id.rlFreeze).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog di = new Dialog(ApplockSettingActivity.this, androidx.appcompat.R.style.Theme_AppCompat_Dialog);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View dialogView = inflater.inflate(R.layout.freeze, null);
                final LinearLayout layout = dialogView.findViewById(R.id.lv1);

                final LinearLayout layout1 = dialogView.findViewById(R.id.lv2);
                final LinearLayout layout2 = dialogView.findViewById(R.id.lv3);
                final LinearLayout layout3 = dialogView.findViewById(R.id.lv4);
                final LinearLayout layout4 = dialogView.findViewById(R.id.lv5);
                final LinearLayout layout5 = dialogView.findViewById(R.id.lv6);

                di.setContentView(dialogView);
                di.show();
                layout.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onClick(View view) {

                        // Builds the same PendingIntent that scheduleAlarm arms (request code 1,
                        // AlarmReciever target), so cancelling it removes any pending unfreeze
                        // alarm.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1, new Intent(getApplicationContext(), AlarmReciever.class), PendingIntent.FLAG_UPDATE_CURRENT);
                        pendingIntent.cancel();
                        ((AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE)).cancel(pendingIntent);
                        // Marks the lock as running and not frozen, then commits both flags
                        // together.
                        tvFreezeTime.setText("App Lock Enabled");
                        edit.putBoolean("startApplock", true);
                        edit.putBoolean("isFrozen", false);
                        edit.commit();
                        // Without accessibility the lock relies on MyAppLockService, so it is
                        // started again and sent ACTION_UPDATE. With accessibility on, only the
                        // flags change.
                        if (!isAccessibilityOn) {
                            startService(new Intent(getApplicationContext(), MyAppLockService.class));
                            sendBroadcast(new Intent(Utils.ACTION_UPDATE));
                        }
                        di.dismiss();
                    }
                });

                layout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 60 * 60 * 1000 = 3,600,000 ms, one hour from now. The freeze flags are
                        // stored before ACTION_STOP_SELF is broadcast.
                        scheduleAlarm(System.currentTimeMillis() + (60 * 60 * 1000));
                        edit.putBoolean("startApplock", false);
                        edit.putBoolean("isFrozen", true);
                        edit.commit();
                        sendBroadcast(new Intent(Utils.ACTION_STOP_SELF));
                        di.dismiss();
                    }
                });

                layout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        // 3 * 60 * 60 * 1000 = 10,800,000 ms, three hours ahead. The rest matches
                        // the one-hour row.
                        scheduleAlarm(System.currentTimeMillis() + (3 * 60 * 60 * 1000));
                        edit.putBoolean("startApplock", false);
                        edit.putBoolean("isFrozen", true);
                        edit.commit();
                        sendBroadcast(new Intent(Utils.ACTION_STOP_SELF));
                        di.dismiss();

                    }
                });

                layout3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 6 * 60 * 60 * 1000 = 21,600,000 ms, six hours ahead.
                        scheduleAlarm(System.currentTimeMillis() + (6 * 60 * 60 * 1000));
                        edit.putBoolean("startApplock", false);
                        edit.putBoolean("isFrozen", true);
                        edit.commit();
                        sendBroadcast(new Intent(Utils.ACTION_STOP_SELF));
                        di.dismiss();
                    }
                });


                layout4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 9 * 60 * 60 * 1000 = 32,400,000 ms, nine hours ahead.
                        scheduleAlarm(System.currentTimeMillis() + (9 * 60 * 60 * 1000));
                        edit.putBoolean("startApplock", false);
                        edit.putBoolean("isFrozen", true);
                        edit.commit();
                        sendBroadcast(new Intent(Utils.ACTION_STOP_SELF));
                        di.dismiss();
                    }
                });


                layout5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 12 * 60 * 60 * 1000 = 43,200,000 ms. This is still below the int limit
                        // of 2,147,483,647, so the int product is exact before it is added to the
                        // long time.
                        scheduleAlarm(System.currentTimeMillis() + (12 * 60 * 60 * 1000));
                        edit.putBoolean("startApplock", false);
                        edit.putBoolean("isFrozen", true);
                        edit.commit();
                        sendBroadcast(new Intent(Utils.ACTION_STOP_SELF));
                        di.dismiss();
                    }
                });

            }
        });
        // Relock dialog with two rows. Each row stores "immediately", updates the label and closes
        // the dialog.
        findViewById(R.id.rlRelock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog di = new Dialog(ApplockSettingActivity.this, androidx.appcompat.R.style.Theme_AppCompat_Dialog);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = inflater.inflate(R.layout.relock, null);
                final LinearLayout layout = dialogView.findViewById(R.id.tvimm);
                final LinearLayout layout1 = dialogView.findViewById(R.id.tvturn);

                di.setContentView(dialogView);
                di.show();
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        edit.putBoolean("immediately", true);
                        edit.commit();
                        tvImmediate.setText("Immediately");
                        di.dismiss();
                    }
                });
                layout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        edit.putBoolean("immediately", false);
                        edit.commit();
                        tvImmediate.setText("After screen turns off");
                        di.dismiss();
                    }
                });
            }
        });
        uninstall = findViewById(R.id.rlUninstallProtection);


        // Listen for the device being turned face down when that option is on
        try {
            // Face-down handling is set up only when the "faceDown" preference is on. If anything
            // here throws, for example get(0) on a device with no accelerometer, the exception is
            // ignored and the screen still opens.
            boolean  faceDown =prefs.getBoolean("faceDown",false);
            if (faceDown) {
                newPosition = prefs.getInt("selectedPos", 0);
                sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
                accelerometerSensor = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
                // Registered here and again in onResume, and unregistered in onStop.
                sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (Exception e) {

        }


        // Lock-type dialog. Picking the type already in use only shows a toast, while picking the
        // other type starts its creation flow, whose result onActivityResult applies.
        rl_LockType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog di = new Dialog(ApplockSettingActivity.this, androidx.appcompat.R.style.Theme_AppCompat_Dialog);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = inflater.inflate(R.layout.lock_type, null);
                final LinearLayout layout = dialogView.findViewById(R.id.tvpasscode);
                final LinearLayout layout1 = dialogView.findViewById(R.id.tvpattern);

                di.setContentView(dialogView);
                di.show();
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The current type is read from prefs at tap time, not from the value
                        // loaded in onCreate.
                        if (isLockTypePattern()) {
                            startPasscodeCreateActivity();
                        } else {
                            Toast.makeText(getApplicationContext(), "Passcode Already set", 2000).show();
                        }
                        di.dismiss();
                    }
                });
                layout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isLockTypePattern()) {
                            Toast.makeText(getApplicationContext(), "Pattern lock Already set", 2000).show();
                        } else {
                            startPatternCreateActivity();
                        }
                        di.dismiss();
                    }
                });

            }
        });

        // Opens CoverActivity. The first visit also hides the "new" badge and stores that it was
        // seen.
        fakeCover.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), CoverActivity.class));
                if (tvNewFakeCover.getVisibility() == View.VISIBLE) {
                    tvNewFakeCover.setVisibility(View.GONE);
                    edit.putBoolean("tvNewFakeCover", false);
                    edit.commit();
                }
            }
        });
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorDialog();
            }
        });
        intruder.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {


                startActivity(new Intent(getApplicationContext(), AppIntruderActivity.class));
                if (tvNewIntruder.getVisibility() == View.VISIBLE) {
                    tvNewIntruder.setVisibility(View.GONE);
                    edit.putBoolean("tvNewIntruder", false);
                    edit.commit();
                }
            }
        });
        // The row flips the toggle, and the toggle's listener does the database and list work.
        uninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uninstallBtn.setChecked(!uninstallBtn.isChecked());
            }
        });
        locknew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lockNewBtn.setChecked(!lockNewBtn.isChecked());
            }
        });
        // If accessibility is on, asks before sending the user to settings to turn it off. If it
        // is off, goes straight to the settings, after setting openForSettings so onStop's close
        // check skips them.
        access.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                if (isAccessibilityOn) {
                    showDisableDialog();
                } else {
                    openForSettings = true;
                    startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                    Toast.makeText(getApplicationContext(), "Tap on Calculaltor", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Changing the pattern first asks for the current one (ACTION_COMPARE_PATTERN). Only a
        // RESULT_OK under confirm_pattern moves on to drawing a new pattern.
        rl_changePattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LockPatternActivity.ACTION_COMPARE_PATTERN, null, getApplicationContext(),
                        LockPatternActivity.class);
                intent.putExtra("isStealthMode", false);
                intent.putExtra("fromReset", true);
                startActivityForResult(intent, confirm_pattern);
            }
        });
        // Opens the passcode screen in reset mode under request code 121. Only a result other than
        // RESULT_OK causes a visible reaction, a toast.
        changepassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), SetAppPwdActivity.class);
                intent.putExtra("isFromReset", true);
                startActivityForResult(intent, 121);
            }
        });
        rl_lock_themes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), BackGroundsActivity.class));

            }
        });
    }

    /**
     * Acts once when the device is laid face down, using the action chosen by newPosition.
     */
    class AccelerometerListener implements SensorEventListener {
        @SuppressLint("WrongConstant")
        public void onSensorChanged(SensorEvent event) {
            try {
                // values[2] is acceleration along the z axis in m/s². Lying flat face down it
                // reads about -9.8 (gravity), which is inside (-10, -9). Face up reads about +9.8,
                // and a tilted device reads a smaller magnitude, so neither triggers.
                float valueZ = event.values[2];

                // Check if the device is face down
                if (valueZ > -10.0f && valueZ < -9.0f) {
                    if (!isOpened) {

                        isOpened = true;

                        // The stored selectedPos picks the action. 1 launches the saved
                        // Package_Name, 2 opens URL_Name with ACTION_VIEW, and 0, the default,
                        // goes to the home screen. If one of these throws, for example on a null
                        // URL, the catch below prints it and isOpened stays true.
                        if (newPosition == 1) {

                            // Package_Name defaults to null when it was never stored, and
                            // launchApp receives it as is.
                            Utils.launchApp(ApplockSettingActivity.this.getApplicationContext(), ApplockSettingActivity.this.getPackageManager(), ApplockSettingActivity.this.prefs.getString("Package_Name", null));

                        }
                        if (newPosition == 2) {
                            URLInput = ApplockSettingActivity.this.prefs.getString("URL_Name", null);


                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URLInput));
                            ApplockSettingActivity.this.startActivity(intent);
                        }
                        if (newPosition == 0) {
                            // Goes to the home screen. FLAG_ACTIVITY_NEW_TASK starts the launcher
                            // in its own task.
                            Intent home = new Intent(Intent.ACTION_MAIN);
                            home.addCategory(Intent.CATEGORY_HOME);
                            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ApplockSettingActivity.this.startActivity(home);
                        }

                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Accuracy changes are ignored, since only the z reading is used.
         */
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }




    /**
     * Full-screen color picker. A tap on a color stores it and closes the picker, and a tap on the
     * surrounding layout closes it with nothing stored.
     */
    protected void showColorDialog() {
        dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.custom_colorbox, null);
        dialog.setContentView(dialogView);
        RelativeLayout rl = dialogView.findViewById(R.id.rl);
        GridView grid = dialogView.findViewById(R.id.grid);

        // The adapter gets the same color1 array, so grid position n shows color1[n] and a tap at
        // n stores color1[n].
        adpt = new color_adapter(this, color1);
        grid.setAdapter(adpt);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The tapped index goes to Utils.colopo before notifyDataSetChanged, so the grid
                // redraws with it, though it closes right after.
                Utils.colopo = position;

                adpt.notifyDataSetChanged();
                sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = sharedPref.edit();
                // Stores the chosen color value under "clr" and sets the flag "clr1" to true,
                // committed together.
                editor.putInt("clr", color1[position]);
                editor.putBoolean("clr1", true);
                editor.commit();


                Toast.makeText(getApplicationContext(), "Lock Background set", 2000).show();
                dialog.dismiss();
            }
        });
        dialog.show();

        // Tapping outside the grid, on rl, closes the picker with no color stored.
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Stops face-down handling while the screen is not visible, then schedules a delayed check on
     * whether to close the app's open screens.
     */
    @Override
    protected void onStop() {
        try {
            if (sensorManager != null)
                sensorManager.unregisterListener(accelerometerListener);
        } catch (Exception e) {
        }
        if (tmanager != null) {
            // Runs 500 ms later on the Timer's thread, so the check sees which app is in front
            // after the switch away has had time to happen.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        // Closes MainActivity, SettingActivity, ListApplicationActivity and this
                        // screen when a call is ringing or another package's process is in front,
                        // unless openForSettings is set. Example: pressing home puts the launcher
                        // in front, so all of them close. Going to accessibility settings with the
                        // flag set leaves them open.
                        if ((Utils.isRinging(tmanager) || !Utils.getInActivityProcess(ApplockSettingActivity.act).equals(ApplockSettingActivity.this.getPackageName())) && !ApplockSettingActivity.this.openForSettings) {
                            if (MainActivity.main != null) {
                                MainActivity.main.finish();
                            }
                            if (SettingActivity.act != null) {
                                SettingActivity.act.finish();
                            }
                            if (ListApplicationActivity.act != null) {
                                ListApplicationActivity.act.finish();
                            }
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Independently of openForSettings, a screen that is off brings up
                    // Calculator_Activity and closes the same screens.
                    if (!Utils.isScreenOn(manager)) {
                        ApplockSettingActivity.this.startActivity(new Intent(ApplockSettingActivity.this.getApplicationContext(), Calculator_Activity.class));
                        if (MainActivity.main != null) {
                            MainActivity.main.finish();
                        }
                        if (SettingActivity.act != null) {
                            SettingActivity.act.finish();
                        }
                        if (ListApplicationActivity.act != null) {
                            ListApplicationActivity.act.finish();
                        }
                        finish();
                    }
                }
            }, 500);
        }
        super.onStop();
    }

    /**
     * With accessibility on it broadcasts ACTION_STOP_SELF. It then cancels the Timer, dropping
     * any onStop check still pending.
     */
    protected void onDestroy() {
        if (isAccessibilityOn)
            sendBroadcast(new Intent(Utils.ACTION_STOP_SELF));
        timer.cancel();
        super.onDestroy();
    }

    protected void onStart() {
        // Rechecks accessibility every time the screen becomes visible, so the label reflects a
        // change the user just made in system settings.
        isAccessibilityOn = Utils.isAccessibilitySettingsOn(getApplicationContext());
        tvAccesibility.setText(isAccessibilityOn ? "Enabled" : "Turn on Accessibility Service");
        // Also stores the current accessibility state under "isAccess".
        edit.putBoolean("isAccess", isAccessibilityOn);
        edit.commit();
        // openForSettings is cleared on return. If accessibility is now on, ACTION_STOP_SELF is
        // broadcast.
        if (openForSettings) {
            openForSettings = false;
            if (isAccessibilityOn) {
                sendBroadcast(new Intent(Utils.ACTION_STOP_SELF));
            }
        }
        super.onStart();
    }

    @SuppressLint("WrongConstant")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 121 is the change-password request.
        if (requestCode == 121) {
            if (resultCode == RESULT_OK) {
            } else {
                Toast.makeText(ApplockSettingActivity.act, "Password did not changed ", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == selectPasscodeType) {
            // A new passcode was created. Only RESULT_OK switches the stored type, the label and
            // the visible option rows to passcode.
            if (resultCode == RESULT_OK) {
                Toast.makeText(getApplicationContext(), "Passcode has been set", Toast.LENGTH_LONG).show();

                edit.putBoolean("isPattern", false);
                edit.commit();
                tvLockType.setText("Passcode");
                llPattern.setVisibility(View.GONE);
                llPasscode.setVisibility(View.VISIBLE);

            } else {

                Toast.makeText(getApplicationContext(), "Unsuccessful", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == selectPatternType) {
            // Mirror of the passcode branch for a newly created pattern.
            if (resultCode == RESULT_OK) {
                edit.putBoolean("isPattern", true);
                edit.commit();
                tvLockType.setText("Pattern");
                llPattern.setVisibility(View.VISIBLE);
                llPasscode.setVisibility(View.GONE);

                Toast.makeText(getApplicationContext(), "Pattern has been set", Toast.LENGTH_LONG).show();
            } else {

                Toast.makeText(getApplicationContext(), "Unsuccessful", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == confirm_pattern) {
            // A confirmed old pattern starts pattern creation, whose result returns through the
            // selectPatternType branch above.
            if (resultCode == RESULT_OK) {
                startPatternCreateActivity();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Passcode creation without the reset extra. Its result is handled under selectPasscodeType.
     */
    public void startPasscodeCreateActivity() {
        startActivityForResult(new Intent(getApplicationContext(), SetAppPwdActivity.class), selectPasscodeType);
    }

    /**
     * Its result is handled under selectPatternType, which sets isPattern only on RESULT_OK.
     */
    public void startPatternCreateActivity() {
        startActivityForResult(new Intent(LockPatternActivity.ACTION_CREATE_PATTERN, null, this,
                LockPatternActivity.class), selectPatternType);
    }

    /**
     * Reads the stored value on every call, with passcode (false) as the default.
     */
    public boolean isLockTypePattern() {
        return prefs.getBoolean("isPattern", false);
    }

    /**
     * List-dialog form of the freeze choices. Index 0 re-enables the lock and returns early. Any
     * other index looks up its delay in timeMilli, for example which = 2 gives 10,800,000 ms,
     * three hours.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void showFreezeAlertDialog() {
        AlertDialog.Builder builder;
        CharSequence[] options = new CharSequence[]{"Enable App Lock", "Disable for 1 hour", "Disable for 3 hour", "Disable for 6 hour", "Disable for 9 hour", "Disable for 12 hour"};
        final long[] timeMilli = new long[]{0, 60 * 60 * 1000, 3 * 60 * 60 * 1000, 6 * 60 * 60 * 1000, 9 * 60 * 60 * 1000, 12 * 60 * 60 * 1000};
        // The Material light alert theme is only used on API 21 (LOLLIPOP) and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle("Set Time");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    PendingIntent pIntent = PendingIntent.getBroadcast(getApplicationContext(), 1, new Intent(getApplicationContext(), AlarmReciever.class), PendingIntent.FLAG_UPDATE_CURRENT);
                    pIntent.cancel();
                    ((AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE)).cancel(pIntent);
                    tvFreezeTime.setText("App Lock Enabled");
                    edit.putBoolean("startApplock", true);
                    edit.putBoolean("isFrozen", false);
                    edit.commit();
                    if (!isAccessibilityOn) {
                        startService(new Intent(getApplicationContext(), MyAppLockService.class));
                        sendBroadcast(new Intent(Utils.ACTION_UPDATE));
                    }
                    return;
                }
                scheduleAlarm(System.currentTimeMillis() + timeMilli[which]);
                edit.putBoolean("startApplock", false);
                edit.putBoolean("isFrozen", true);
                edit.commit();
                sendBroadcast(new Intent(Utils.ACTION_STOP_SELF));
            }
        });
        builder.create().show();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void showRelockAppsDialog() {
        CharSequence[] options = new CharSequence[]{"Immediately", "After screen turns off"};
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle("Re-Lock App");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        edit.putBoolean("immediately", true);
                        tvImmediate.setText("Immediately");
                        break;
                    case 1:
                        edit.putBoolean("immediately", false);
                        tvImmediate.setText("After screen turns off");
                        break;
                }
                edit.commit();
            }
        });
        builder.create().show();
    }

    /**
     * Arms a wall-clock RTC_WAKEUP alarm that wakes the device to broadcast to AlarmReciever.
     * AlarmManager.set replaces an earlier alarm for an equal PendingIntent, so a new freeze moves
     * the unfreeze time instead of adding a second alarm.
     */
    @SuppressLint("WrongConstant")
    public void scheduleAlarm(long time) {
        ((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, time, PendingIntent.getBroadcast(getApplicationContext(), 1, new Intent(getApplicationContext(), AlarmReciever.class), PendingIntent.FLAG_UPDATE_CURRENT));
        // "hh:mm aa" is 12-hour time with AM/PM and no date. For example, an alarm at 15:30 shows
        // "03:30 PM". The same text is stored so onCreate can show it later.
        String text = new SimpleDateFormat("hh:mm aa").format(new Date(time));
        tvFreezeTime.setText("Disabled until " + text);
        edit.putString("frozenTime", text);
        edit.commit();
    }

    /**
     * Registers face-down handling again only if onCreate set up the SensorManager, pairing with
     * the unregister in onStop.
     */
    protected void onResume() {
        try {
            if (sensorManager != null) {
                sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (Exception e) {
        }
        super.onResume();
    }

    /**
     * Confirmation dialog for turning accessibility off. Confirming opens the system accessibility
     * settings with openForSettings set, and Cancel only dismisses.
     */
    private void showDisableDialog() {

        final Dialog dialog = new Dialog(ApplockSettingActivity.this, androidx.appcompat.R.style.Theme_AppCompat_Dialog);
        View view = getLayoutInflater().inflate(R.layout.exit_dialog, null);
        dialog.setContentView(view);
        TextView tvDialogText = view.findViewById(R.id.tv_dialogText);
        // The 10 dp value is converted to pixels by Utils and passed to setTextSize.
        tvDialogText.setTextSize(Utils.convertDpToPixel(10, getApplicationContext()));
        tvDialogText.setText("Disable accessibily service for app lock?");
        view.findViewById(R.id.rlExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openForSettings = true;
                startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));

                Toast.makeText(getApplicationContext(), "Turn on for Calculator", Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.rlCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Back row: behaves like the system back key.
     */
    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            ApplockSettingActivity.this.onBackPressed();
        }
    }

    /**
     * Flips the stealth toggle, and StealthCheckListener stores the new state.
     */
    class StealthRowClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            stealthMode.setChecked(!stealthMode.isChecked());
        }
    }

    /**
     * Stores "stealthMode" on every change, from a row tap or a direct toggle.
     */
    class StealthCheckListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            edit.putBoolean("stealthMode", b);
            edit.commit();
        }
    }

    /**
     * Flips the sound toggle, and SoundCheckListener stores it.
     */
    class SoundRowClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            sound.setChecked(!sound.isChecked());
        }
    }

    /**
     * Stores "sound_flag_app", which defaults to true in onCreate.
     */
    class SoundCheckListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            edit.putBoolean("sound_flag_app", b);
            edit.commit();
        }
    }

    /**
     * Flips the vibration toggle, and VibCheckListener stores it.
     */
    class VibRowClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            vib.setChecked(!vib.isChecked());
        }
    }


    /**
     * Stores "vib_flag_app", which defaults to false in onCreate.
     */
    class VibCheckListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            edit.putBoolean("vib_flag_app", b);
            edit.commit();
        }
    }

    /**
     * Stores "instaLock" for the lock-new toggle, which the locknew row also flips.
     */
    class LockNewCheckListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            edit.putBoolean("instaLock", b);
            edit.commit();
        }
    }
}
