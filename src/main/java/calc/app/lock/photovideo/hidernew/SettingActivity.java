/*
 * Builds the settings screen of the calculator-disguised locker and saves each choice into default
 * SharedPreferences through one shared editor. onCreate restores every toggle from stored keys
 * before attaching its listener, then wires each row to a toggle, a dialog or another activity.
 * Turning on face-down starts an accelerometer listener that runs the stored action (close to
 * home, open a chosen app, or open a website) the first time the phone is laid face down. That
 * action is picked through AlertDialogRadio, whose choice comes back through onPositiveClick. When
 * the screen stops, a one-second timer task may close this screen and MainActivity.main if a call
 * rings, another app takes the foreground, or the screen turns off.
 */
package calc.app.lock.photovideo.hidernew;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import calc.app.lock.photovideo.hidernew.AlertDialogRadio.AlertPositiveListener;
import calculator.applock.ApplockSettingActivity;

import com.daltenia.Adapter.AppChooserAdapter;
import com.daltenia.AppLock.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * Activity that owns every settings row; it is the checked-change listener for all toggles, the
 * click listener for the fingerprint row, and the receiver of the radio dialog's positive choice.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SettingActivity extends Activity implements OnClickListener,
		OnCheckedChangeListener, AlertPositiveListener {
	/**
	 * Request code used to launch SetEmailActivity; onActivityResult matches it to refresh the
	 * shown recovery e-mail.
	 */
	private static final int REQ_SET_EMAIL = 87;
	private KeyguardManager keyguardManager;
	SensorManager sensorManager;
	/**
	 * Set in onCreate when the sensor list holds at least one accelerometer; the face-down toggle
	 * refuses to turn on without it.
	 */
	boolean accelerometerPresent;
	/**
	 * First accelerometer found in onCreate; it stays null when none is present.
	 */
	Sensor accelerometerSensor;
	private static String LICENSE_KEY;
	private static String MERCHANT_ID;
	private static String PRODUCT_ID = "";
	private FingerprintManager fingerprintManager;
	public FrameLayout back, uninstallprotection, nightmode, interval,
			facedownaction, password, recovery, equal, facedown, hint, rate,
			rl_recovery_hint, shake_Lay;

	public FrameLayout rl_privacyPolicy, rl_shareApp;
	/**
	 * Static handle to the running instance, assigned in onCreate and passed to
	 * Utils.getStaticNightMode.
	 */
	public static SettingActivity act;
	/**
	 * Current face-down action index: 0 closes to home, 1 opens the chosen app, 2 opens the saved
	 * website; it mirrors the "selectedPos" preference.
	 */
	public int newPosition;
	public FrameLayout app;
	RelativeLayout rlAdFree;
	SharedPreferences prefs, hintPrefs;
	/**
	 * value becomes true once an app is picked and false after a URL dialog is cancelled or
	 * rejected; isFaceOn tracks whether the accelerometer listener should be registered.
	 */
	boolean value = false, isFaceOn;
	/**
	 * Created fresh from default preferences each time a hint dialog button is pressed.
	 */
	SharedPreferences.Editor hintEditor;

	ToggleButton nightBtn, uninstall, faceBtn, equalBtn, fingerBtn,
			hintToggle, shake_btn;
	TextView tvMailId, tvIntervalTime, tvFDAction;
	/**
	 * PackageName and UrlName hold the last chosen app package and URL; URLInput is reread from
	 * preferences when the face-down action fires.
	 */
	String PackageName, URLInput, UrlName;
	/**
	 * Latch for the face-down action; it is only ever set to true here, so the action runs at most
	 * once per activity instance.
	 */
	boolean isOpened;
	private SensorEventListener accelerometerListener = new AccelerometerEventListener();

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		// isFaceOn follows faceBtn. This unregistration pairs with the registration in onResume.
		if (isFaceOn) {
			sensorManager.unregisterListener(accelerometerListener);
		}
		// tmanager is set in onCreate, so this schedules the state check one second after the
		// screen stops.
		if (tmanager != null) {
			cst.schedule(new CheckSystemStateTask(), 1000);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the timer thread so no pending CheckSystemStateTask runs after the activity is
		// gone.
		cst.cancel();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Plays the exit animation whenever this screen leaves the foreground.
		overridePendingTransition(0, R.anim.exit);
		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Re-registers the face-down listener that onStop removed, but only while the feature is
		// on.
		if (isFaceOn) {
			sensorManager.registerListener(accelerometerListener,
					accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	PowerManager manager;
	TelephonyManager tmanager;
	/**
	 * Single timer shared by every onStop call; each stop queues one more CheckSystemStateTask on
	 * it.
	 */
	private final Timer cst = new Timer();

	/**
	 * Finds every view, restores each toggle and label from preferences, checks fingerprint and
	 * accelerometer support, and attaches click handlers; toggles get setChecked before their
	 * listener so restoring state neither writes preferences nor shows a toast.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint({ "WrongConstant", "Wakelock" })
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Keeps the display on and hides the status bar while settings are open.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow()
				.setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		act = SettingActivity.this;
		LICENSE_KEY = getResources().getString(R.string.lic_key);
		MERCHANT_ID = getResources().getString(R.string.billing_id);
		PRODUCT_ID = getResources().getString(R.string.prod_id);

		TextView tset = (TextView) findViewById(R.id.tset);
		tset.setTypeface(Utils.tf);
		manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		tmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		prefs = PreferenceManager.getDefaultSharedPreferences(SettingActivity.this);
		edit = prefs.edit();
		vNightMode = findViewById(R.id.viewNightMode);
		password = (FrameLayout) findViewById(R.id.rl_changePassword);
		facedown = (FrameLayout) findViewById(R.id.rlFaceDown);
		facedownaction = (FrameLayout) findViewById(R.id.rlFaceDownAction);
		uninstallprotection = (FrameLayout) findViewById(R.id.rl_uninstall_protection);
		recovery = (FrameLayout) findViewById(R.id.rl_recovery);
		rl_recovery_hint = (FrameLayout) findViewById(R.id.rl_recovery_hint);
		nightmode = (FrameLayout) findViewById(R.id.rlNightMode);

		interval = (FrameLayout) findViewById(R.id.rl_interval);
		equal = (FrameLayout) findViewById(R.id.rlEqual);
		rate = (FrameLayout) findViewById(R.id.rl_rateApp);


		rl_privacyPolicy = (FrameLayout) findViewById(R.id.rl_privacyPolicy);

		rl_shareApp = (FrameLayout) findViewById(R.id.rl_shareApp);

		
		appsetting=(ImageView) findViewById(R.id.btnApplocksettings);
		back = (FrameLayout) findViewById(R.id.rlBack);
		hint = (FrameLayout) findViewById(R.id.rlHint);
		nightBtn = (ToggleButton) findViewById(R.id.night_btn);

		// Loads the stored night-mode flag into Utils.isNightMode before the toggle reads it.
		Utils.getStaticNightMode(act);
		nightBtn.setChecked(Utils.isNightMode);
		vNightMode.setVisibility(View.GONE);
		Utils.setViewNightMode(vNightMode);
		fingerBtn = (ToggleButton) findViewById(R.id.finger_btn);

		shake_Lay = (FrameLayout) findViewById(R.id.rlshake);
		shake_btn = (ToggleButton) findViewById(R.id.shake_btn);
		// Shake defaults to off when the "shake" key has never been written.
		shake_btn.setChecked(prefs.getBoolean("shake", false));
		shake_btn.setOnCheckedChangeListener(this);
		nightBtn.setOnCheckedChangeListener(this);

		faceBtn = (ToggleButton) findViewById(R.id.face_btn);
		// The stored face-down flag also decides, further down, whether the accelerometer listener
		// is registered at once.
		isFaceOn = prefs.getBoolean("faceDown", false);
		faceBtn.setChecked(isFaceOn);
		faceBtn.setOnCheckedChangeListener(this);

		equalBtn = (ToggleButton) findViewById(R.id.equal_btn);
		equalBtn.setChecked(prefs.getBoolean("needEqual", false));
		equalBtn.setOnCheckedChangeListener(this);

		TextView Question = (TextView) findViewById(R.id.tvQue);

		Question.setText(prefs.getString("seq_question",
				"Doesn't save any question yet."));
		TextView Answer = (TextView) findViewById(R.id.tvAns);
		Answer.setText(prefs.getString("seq_answer", "default"));

		rlFingerMode = findViewById(R.id.rlFingerMode);
		// Fingerprint is offered only from Android M, where FingerprintManager exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
			fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
			// The toggle is enabled only when the device has a secure lock screen and at least one
			// enrolled fingerprint; otherwise the row shows the reason stored in its tag.
			if (!keyguardManager.isKeyguardSecure()
					|| !fingerprintManager.hasEnrolledFingerprints()) {
				rlFingerMode.setTag("Please set atLeast one fingerprint on your phone");
				rlFingerMode.setOnClickListener(fingerNotSupportClickListener);
				fingerBtn.setClickable(false);
				fingerBtn.setEnabled(false);
			} else {
				rlFingerMode.setOnClickListener(this);
				// Only on this branch does the fingerprint toggle get a listener, so a disabled
				// toggle never writes "isFinger".
				fingerBtn.setChecked(prefs.getBoolean("isFinger", false));
				fingerBtn.setOnCheckedChangeListener(this);
			}
		} else {
			fingerBtn.setClickable(false);
			fingerBtn.setEnabled(false);
			rlFingerMode.setTag("Suitable FingerPrint hardware not detected in your phone");
			rlFingerMode.setOnClickListener(fingerNotSupportClickListener);
		}

		tvMailId = (TextView) findViewById(R.id.textView5);
		tvMailId.setText(prefs.getString("regEmail",
				"you did not set any e-mailId to recover password"));

		tvIntervalTime = (TextView) findViewById(R.id.tvIntervalTime);
		tvFDAction = (TextView) findViewById(R.id.tvFDAction);

		// A missing "interval" key shows as "2 sec", the same default used elsewhere for this key.
		tvIntervalTime.setText(prefs.getInt("interval", 2) + " sec");
		newPosition = prefs.getInt("selectedPos", 0);
		// Picks the action label from selectedPos: 0 gives the close-app text, 1 appends the
		// stored app name, and any other value appends the stored URL; for example selectedPos 1
		// with app_name "Notes" shows the another-app text followed by "Notes".
		tvFDAction.setText(newPosition == 0 ? getResources().getString(
				R.string.action_close_app)
				: newPosition == 1 ? getResources().getString(
						R.string.action_another_app)
						+ prefs.getString("app_name", "")
						: getResources().getString(R.string.action_website)
								+ prefs.getString("URL_Name", ""));
		// Any exception while querying sensors is swallowed, which leaves accelerometerPresent
		// false.
		try {
			sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			List<Sensor> sensors = sensorManager
					.getSensorList(Sensor.TYPE_ACCELEROMETER);
			if (sensors.size() > 0) {
				accelerometerPresent = true;
				accelerometerSensor = sensors.get(0);
			} else
				accelerometerPresent = false;

		} catch (Exception e) {
		}
		// Starts listening for face-down right away if the feature was left on.
		if (isFaceOn)
			sensorManager.registerListener(accelerometerListener,
					accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);

		password.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),
						ChangePasscodeActivity.class));
				overridePendingTransition(R.anim.activitychange, 0);
			}
		});
		// The whole row flips the toggle, which then runs onCheckedChanged as if the toggle itself
		// were tapped.
		facedown.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				faceBtn.setChecked(!faceBtn.isChecked());
			}
		});
appsetting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),
						ApplockSettingActivity.class));
				overridePendingTransition(R.anim.activitychange, android.R.anim.fade_out);
			}
		});
		// Opens the radio dialog with the current action index preselected; its answer comes back
		// through onPositiveClick.
		facedownaction.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = getFragmentManager();
				AlertDialogRadio dialog = new AlertDialogRadio();
				Bundle args = new Bundle();
				args.putInt("position", newPosition);
				dialog.setArguments(args);
				dialog.show(fm, "alert_dialog_radio");
			}
		});

		// Clears the "isNew" flag before opening the uninstall protection screen.
		uninstallprotection.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edit.putBoolean("isNew", false);
				edit.commit();
				startActivity(new Intent(getApplicationContext(),
						UninstallProtectionActivity.class));

			}
		});
		// The "fromReset" extra tells SetEmailActivity it was opened from settings; a RESULT_OK
		// reply refreshes the e-mail label.
		recovery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						SetEmailActivity.class);
				intent.putExtra("fromReset", true);
				startActivityForResult(intent, REQ_SET_EMAIL);
				overridePendingTransition(R.anim.activitychange, android.R.anim.fade_out);
			}
		});
		// Shows the forgot-password hint dialog with its opt-out toggle and text visible; the
		// toggle always starts unchecked.
		rl_recovery_hint.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				final Dialog d = new Dialog(SettingActivity.this,
						R.style.Theme_AppCompat_Dialog);
				View view = getLayoutInflater().inflate(
						R.layout.hint_forgetpwd_dialog, null);
				d.setContentView(view);
				hintToggle = (ToggleButton) view.findViewById(R.id.toggleButton1);
				hintToggle.setVisibility(View.VISIBLE);
				hintToggle.setChecked(false);
				view.findViewById(R.id.textView2).setVisibility(View.VISIBLE);
				// Tapping the text saves the same flags as the button but leaves the dialog open.
				view.findViewById(R.id.textView2).setOnClickListener(
						new OnClickListener() {
							public void onClick(View v) {
								hintPrefs = PreferenceManager
										.getDefaultSharedPreferences(getApplicationContext());
								hintEditor = hintPrefs.edit();
								// "forgetHintNew" is only ever set to true here, never cleared,
								// while "showHinttNew" is always written false.
								if (hintToggle.isChecked())
									hintEditor.putBoolean("forgetHintNew", true);

								hintEditor.putBoolean("showHinttNew", false);
								hintEditor.commit();
							}
						});

				view.findViewById(R.id.button1).setOnClickListener(
						new OnClickListener() {
							public void onClick(View v) {
								hintPrefs = PreferenceManager
										.getDefaultSharedPreferences(getApplicationContext());
								hintEditor = hintPrefs.edit();
								if (hintToggle.isChecked())
									hintEditor.putBoolean("forgetHintNew", true);

								hintEditor.putBoolean("showHinttNew", false);
								hintEditor.commit();
								d.dismiss();

							}
						});
				d.show();

			}
		});
		nightmode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				nightBtn.setChecked(!nightBtn.isChecked());

			}
		});
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Reuses the hint layout but hides the toggle and text, so the dialog only shows the hint
		// and closes on its button.
		hint.setOnClickListener(new OnClickListener() {
			@SuppressLint("WrongConstant")
			public void onClick(View v) {
				final Dialog d = new Dialog(SettingActivity.this,
						R.style.Theme_AppCompat_Dialog);
				View view = getLayoutInflater().inflate(
						R.layout.hint_forgetpwd_dialog, null);
				d.setContentView(view);
				view.findViewById(R.id.toggleButton1).setVisibility(View.GONE);
				view.findViewById(R.id.textView2).setVisibility(View.GONE);
				view.findViewById(R.id.button1).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								d.dismiss();
							}
						});
				d.show();

			}
		});

		equal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				equalBtn.setChecked(!equalBtn.isChecked());

			}
		});
		shake_Lay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shake_btn.setChecked(!shake_btn.isChecked());

			}
		});

		// Shows seven interval rows; each one writes its seconds to "interval", updates the label
		// and closes the dialog.
		interval.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final Dialog di = new Dialog(SettingActivity.this,
						R.style.Theme_AppCompat_Dialog);
				View dialogView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.slideshowinterval, null);
				LinearLayout lin1 = (LinearLayout) dialogView
						.findViewById(R.id.lv11);
				LinearLayout lin2 = (LinearLayout) dialogView
						.findViewById(R.id.lv22);
				LinearLayout lin3 = (LinearLayout) dialogView
						.findViewById(R.id.lv33);
				LinearLayout lin4 = (LinearLayout) dialogView
						.findViewById(R.id.lv44);
				LinearLayout lin5 = (LinearLayout) dialogView
						.findViewById(R.id.lv55);
				LinearLayout lin6 = (LinearLayout) dialogView
						.findViewById(R.id.lv66);
				LinearLayout lin7 = (LinearLayout) dialogView
						.findViewById(R.id.lv77);
				di.setContentView(dialogView);
				di.show();
				lin1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						tvIntervalTime.setText("1 sec");
						edit.putInt("interval", 1);
						edit.commit();
						di.dismiss();
					}
				});
				lin2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						tvIntervalTime.setText("2 sec");
						edit.putInt("interval", 2);
						edit.commit();
						di.dismiss();
					}
				});
				lin3.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						tvIntervalTime.setText("4 sec");
						edit.putInt("interval", 4);
						edit.commit();
						di.dismiss();
					}
				});
				lin4.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						tvIntervalTime.setText("8 sec");
						edit.putInt("interval", 8);
						edit.commit();
						di.dismiss();
					}
				});
				lin5.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						tvIntervalTime.setText("20 sec");
						edit.putInt("interval", 20);
						edit.commit();
						di.dismiss();
					}
				});
				lin6.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						tvIntervalTime.setText("40 sec");
						edit.putInt("interval", 40);
						edit.commit();
						di.dismiss();
					}
				});
				lin7.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						tvIntervalTime.setText("1 min");
						// The "1 min" row stores 60, keeping the preference in seconds like the
						// other rows.
						edit.putInt("interval", 60);
						edit.commit();
						di.dismiss();
					}
				});
			}
		});
		// Opens the store page for this package through whatever app handles the view intent.
		rate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri
						.parse("https://play.google.com/store/apps/details?id="
								+ getPackageName()));
				startActivity(intent);
			}
		});

		rl_privacyPolicy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				privacyPolicy();

			}
		});

		rl_shareApp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				ShareApp();

			}
		});

	}

	/**
	 * Sends a plain-text share intent containing the store link for this package.
	 */
	public void ShareApp() {
		String appPackageName = getPackageName();
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent
				.putExtra(
						Intent.EXTRA_TEXT,
						"Check out This App at: https://play.google.com/store/apps/details?id="
								+ appPackageName);
		sendIntent.setType("text/plain");
		startActivity(sendIntent);

	}

	/**
	 * Opens the policy address from resources; any failure to start the browser is caught so the
	 * screen stays open.
	 */
	public void privacyPolicy() {

		try {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(getString(R.string.policy)));
			startActivity(browserIntent);
		} catch (Exception e) {
			e.getStackTrace();
		}

	}

	/**
	 * Handles every toggle by switching on its view id, writes the new state through the shared
	 * editor and commits once at the end.
	 */
	@SuppressWarnings("static-access")
	@SuppressLint("WrongConstant")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.finger_btn:
			edit.putBoolean("isFinger", isChecked);
			if (isChecked) {
				Toast.makeText(getApplicationContext(),
						"Fingerprint enabled for calculator and App lock",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "Fingerprint Disabled",
						Toast.LENGTH_SHORT).show();
			}
			break;
		// Turning night mode off only fades the overlay to zero alpha; its visibility stays
		// VISIBLE.
		case R.id.night_btn:
			Utils.isNightMode = isChecked;
			edit.putBoolean("isNightMode", isChecked);
			if (isChecked) {
				vNightMode.setVisibility(View.VISIBLE);
				vNightMode.animate().alpha(1);
			} else {
				vNightMode.animate().alpha(0);
			}
			break;
		case R.id.face_btn:
			// isFaceOn is set before the sensor check, so the registration in onResume follows
			// this toggle.
			isFaceOn = isChecked;
			if (isChecked) {
				if (accelerometerPresent) {
					edit.putBoolean("faceDown", true);
					edit.commit();
					sensorManager.registerListener(accelerometerListener,
							accelerometerSensor,
							SensorManager.SENSOR_DELAY_NORMAL);
				} else {
					Toast.makeText(getApplicationContext(),
							"Accelerometer sensor is not preset to avail this function.",
							Toast.LENGTH_LONG).show();
					// Unchecking here calls this method again with isChecked false, which
					// unregisters the listener, stores "faceDown" false and sets isFaceOn back to
					// false.
					faceBtn.setChecked(false);
					break;
				}

			} else {
				// Stops face-down detection at once instead of waiting for onStop.
				sensorManager.unregisterListener(accelerometerListener);
				edit.putBoolean("faceDown", false);
			}
			edit.commit();
			break;
		// Stores whether the calculator should expect a shake after the correct password.
		case R.id.shake_btn:
			if (isChecked) {
				edit.putBoolean("shake", true);
				Toast.makeText(
						getApplicationContext(),
						"Shake device after enter correct password in calculator! ",
						2000).show();
			} else
				edit.putBoolean("shake", false);
			break;
		// Stores whether the calculator needs "=" after the password; the reminder toast shows
		// only when enabling.
		case R.id.equal_btn:
			edit.putBoolean("needEqual", isChecked);
			if (isChecked) {
				Toast.makeText(getApplicationContext(),
						"Remember to press = button after enter correct password into calculator",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.stealth_btn:
			edit.putBoolean("stealthMode", isChecked);
			break;
		}
		// Commits whatever the matching case wrote; cases that already committed just commit
		// again.
		edit.commit();
	}

	ImageView appsetting;

	/**
	 * Rereads "regEmail" after SetEmailActivity returns RESULT_OK, so the label shows the newly
	 * saved address.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQ_SET_EMAIL && resultCode == RESULT_OK) {
			tvMailId.setText(prefs.getString("regEmail",
					"you did not set any e-mailId to recover password"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showToast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Runs on the timer thread one second after onStop; any exception is caught and printed so the
	 * timer keeps going.
	 */
	class CheckSystemStateTask extends TimerTask {
		public void run() {
			try {
				// A ringing phone, or a foreground process whose name differs from this package,
				// closes both this screen and MainActivity.main.
				if (Utils.isRinging(tmanager)
						|| !Utils.getInActivityProcess(getApplicationContext())
								.equals(getPackageName())) {
					MainActivity.main.finish();
					finish();
				}
				// With the screen off, the calculator activity is started before both screens
				// close, so the app reopens on the calculator.
				if (!Utils.isScreenOn(manager)) {
					startActivity(new Intent(getApplicationContext(),
							Calculator_Activity.class));
					MainActivity.main.finish();
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Index from the radio dialog; for choices 1 and 2 it is later overwritten with newPosition or
	 * the same position depending on value.
	 */
	public int Oldposition;
	/**
	 * Records which picker last finished: 1 after an app pick, 2 after the URL OK button.
	 */
	int index;
	View rlFingerMode;
	View vNightMode;

	/**
	 * Applies the radio choice; only choice 0 is saved here, while choices 1 and 2 open a picker
	 * whose own listener saves the result.
	 */
	@Override
	public void onPositiveClick(int position) {
		Oldposition = position;
		if (Oldposition == 0) {
			newPosition = 0;
			edit.putString("CloseAppIns", "CLS_APP");
			edit.putInt("selectedPos", newPosition);
			edit.commit();
			tvFDAction.setText(getResources().getString(
					R.string.action_close_app));
		} else if (Oldposition == 1) {
			// The picker dialog shows without blocking, so the value test below sees the flag left
			// by earlier choices, not this one.
			installedApplications();
			if (value) {
				Oldposition = newPosition;
			} else
				Oldposition = position;

		} else if (Oldposition == 2) {
			URLLaunch();
			if (value) {
				Oldposition = newPosition;
			} else
				Oldposition = position;

		}
	}

	

	/**
	 * Prompts for a website; the buttons start with null listeners and are rewired in
	 * UrlDialogShowListener so OK can keep the dialog open on bad input.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void URLLaunch() {
		AlertDialog.Builder alert;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			alert = new AlertDialog.Builder(SettingActivity.this,
					android.R.style.Theme_Material_Light_Dialog_Alert);
		} else {
			alert = new AlertDialog.Builder(SettingActivity.this);
		}
		alert.setTitle("New Website");
		alert.setMessage("Enter your URL here")
				.setPositiveButton("OK", null).setNegativeButton("CANCEL", null);
		// Not cancelable, so the dialog closes only through its OK or CANCEL handlers.
		alert.setCancelable(false);

		EditText input = new EditText(getApplicationContext());
		input.setTextColor(Color.BLACK);
		input.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

		AlertDialog alertDialog = alert.create();
		alertDialog.setView(input);
		alertDialog.setOnShowListener(new UrlDialogShowListener(alertDialog,
				input));
		alertDialog.show();
	}

	/**
	 * Lists launchable installed apps in a dialog; tapping one saves it through
	 * AppItemClickListener.
	 */
	public void installedApplications() {
		AppChooserAdapter appAdapter = new AppChooserAdapter(
				SettingActivity.this, getInstalledApplication(this),
				getPackageManager());

		final Dialog apps = new Dialog(SettingActivity.this);
		apps.setContentView(R.layout.app_layout);
		ListView lvApp = (ListView) apps.findViewById(R.id.lvApp);
		lvApp.setAdapter(appAdapter);
		lvApp.setOnItemClickListener(new AppItemClickListener(apps));
		apps.show();
	}

	/**
	 * Returns installed apps that have a launch intent; the GET_DISABLED_UNTIL_USED_COMPONENTS
	 * flag also includes apps in that disabled state, and an empty list gives an empty picker.
	 */
	public List<ApplicationInfo> getInstalledApplication(Context context) {
		PackageManager packageManager = context.getPackageManager();
		List<ApplicationInfo> installed = packageManager
				.getInstalledApplications(PackageManager.GET_DISABLED_UNTIL_USED_COMPONENTS);
		List<ApplicationInfo> ResultInstall = new ArrayList<ApplicationInfo>();

		for (ApplicationInfo app : installed) {
			// filter out any apps that don't have an "activity". this is what
			// creates an icon in the launcher.
			if (packageManager.getLaunchIntentForPackage(app.packageName) != null) {
				ResultInstall.add(app);
			}
		}
		return ResultInstall;
	}

	/**
	 * Builds a list dialog of the same seven intervals, where the tapped index maps through the
	 * two parallel arrays.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void openIntervalChooser() {
		final CharSequence[] options = { "1 sec", "2 sec", "4 sec", "8 sec",
				"20 sec", "40 sec", "1 min" };
		// Must stay in step with options: index 6 pairs "1 min" with 60 seconds.
		final int[] timeInSecs = new int[] { 1, 2, 4, 8, 20, 40, 60 };
		AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder = new AlertDialog.Builder(SettingActivity.this,
					android.R.style.Theme_Material_Light_Dialog_Alert);
		} else {
			builder = new AlertDialog.Builder(SettingActivity.this);
		}
		builder.setTitle("Select Slideshow Interval");
		builder.setItems(options, new IntervalOptionClickListener(options,
				timeInSecs));
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Editor shared by every handler; each change is committed soon after being written.
	 */
	SharedPreferences.Editor edit;
	/**
	 * Shared by both unsupported-fingerprint branches; it shows the reason stored in the row's
	 * tag.
	 */
	View.OnClickListener fingerNotSupportClickListener = new FingerNotSupportClickListener();

	/**
	 * Only the fingerprint row is routed here, and only when fingerprints are available; tapping
	 * it flips the toggle.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlFingerMode:
			fingerBtn.setChecked(!fingerBtn.isChecked());

			break;
		}
	}

	/**
	 * Saves the tapped app as the face-down target and closes the picker dialog it was built with.
	 */
	class AppItemClickListener implements OnItemClickListener {

		private final Dialog apps;

		public AppItemClickListener(Dialog apps) {
			this.apps = apps;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			AppChooserAdapter adapter = (AppChooserAdapter) parent.getAdapter();
			ApplicationInfo info = (ApplicationInfo) adapter.getItem(position);
			// Package name and label are stored so the sensor listener can launch the app and the
			// label can show its name.
			PackageName = info.packageName;
			edit.putString("Package_Name", PackageName);
			String app_name = (String) info
					.loadLabel(getPackageManager());
			edit.putString("app_name", app_name);
			// Marks the app choice as made and switches the action to index 1 before committing.
			value = true;
			newPosition = 1;
			edit.putInt("selectedPos", newPosition);
			edit.commit();
			index = 1;
			apps.dismiss();
			// Reads app_name back from preferences, which the commit above has already written.
			tvFDAction.setText(getResources().getString(
					R.string.action_another_app)
					+ prefs.getString("app_name", ""));
		}
	}

	/**
	 * Replaces the OK and CANCEL handlers once the dialog is shown, since AlertDialog returns its
	 * buttons only after show.
	 */
	class UrlDialogShowListener implements OnShowListener {

		private final AlertDialog alertDialog;
		private final EditText input;

		public UrlDialogShowListener(AlertDialog alertDialog, EditText input) {
			this.alertDialog = alertDialog;
			this.input = input;
		}

		/**
		 * Wiring OK here replaces the default handler that would dismiss the dialog on any press.
		 */
		public void onShow(DialogInterface dialog) {
			Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
			b.setOnClickListener(new UrlOkClickListener(input, dialog));
			Button c = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
			c.setOnClickListener(new UrlCancelClickListener(alertDialog));
		}

		/**
		 * Validates the typed URL; a valid one is saved as action 2, an invalid one keeps the
		 * dialog open with a toast.
		 */
		class UrlOkClickListener implements View.OnClickListener {

			private final EditText input;
			private final DialogInterface dialog;

			public UrlOkClickListener(EditText input, DialogInterface dialog) {
				this.input = input;
				this.dialog = dialog;
			}

			@SuppressLint("WrongConstant")
			public void onClick(View v) {
				// Uses Patterns.WEB_URL, which accepts addresses written with or without a scheme.
				String URL = input.getEditableText().toString();
				Pattern URLPattern = Patterns.WEB_URL;

				if (URLPattern.matcher(URL).matches()) {
					if (URL.startsWith("https://") || URL.startsWith("http://")) {
						UrlName = URL;
					} else {
						URL = "http://" + URL;
						UrlName = URL;
					}
					dialog.dismiss();
					newPosition = 2;
					edit.putString("URL_Name", UrlName);
					edit.putInt("selectedPos", newPosition);
					edit.commit();
					tvFDAction.setText(getResources().getString(
							R.string.action_website)
							+ URL);
				} else {
					// The dialog stays open so the user can correct the text; value is cleared and
					// Oldposition stays 2.
					Toast.makeText(getApplicationContext(), "INVALID URL",
							Toast.LENGTH_SHORT).show();
					value = false;
					Oldposition = 2;

				}
				index = 2;
			}
		}

		/**
		 * Closes the URL dialog without saving and clears value.
		 */
		class UrlCancelClickListener implements View.OnClickListener {
			private final AlertDialog alertDialog;

			public UrlCancelClickListener(AlertDialog alertDialog) {
				this.alertDialog = alertDialog;

			}

			public void onClick(View v) {
				alertDialog.dismiss();
				value = false;
			}
		}
	}

	/**
	 * Maps the tapped row index to its label and its seconds through two arrays of equal length.
	 */
	class IntervalOptionClickListener implements
			android.content.DialogInterface.OnClickListener {
		private final CharSequence[] options;
		private final int[] timeInSecs;

		IntervalOptionClickListener(CharSequence[] options, int[] timeInSecs) {
			this.options = options;
			this.timeInSecs = timeInSecs;
		}

		/**
		 * For which 3 the label becomes "8 sec" and "interval" becomes 8.
		 */
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			tvIntervalTime.setText(options[which]);
			edit.putInt("interval", timeInSecs[which]);
			edit.commit();
		}
	}

	/**
	 * Watches the z axis and runs the stored face-down action the first time the phone lies screen
	 * down.
	 */
	class AccelerometerEventListener implements SensorEventListener {
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		/**
		 * Only values[2] is read; the x and y readings do not affect detection.
		 */
		public void onSensorChanged(SensorEvent event) {
			float z = event.values[2];
			// the z axis reads about -9.8 when the screen faces the ground
			if ((z <= 9 || z >= 10) && z > -10 && z < (-9)) {
				// Because isOpened is never reset, further face-down readings after the first do
				// nothing.
				if (!isOpened) {
					isOpened = true;
					if (newPosition == 1) {
						Utils.launchApp(getApplicationContext(),
								getPackageManager(),
								prefs.getString("Package_Name", null));
					}
					if (newPosition == 2) {
						URLInput = prefs.getString("URL_Name", null);
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse(URLInput)));
						value = true;
						newPosition = 2;
					}
					// Action 0 sends the user to the home screen in a new task.
					if (newPosition == 0) {
						Intent home = new Intent(Intent.ACTION_MAIN);
						home.addCategory(Intent.CATEGORY_HOME);
						home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(home);
					}
				}
			}
		}
	}

	/**
	 * Shows the tag text set on the fingerprint row, which explains why the feature is
	 * unavailable.
	 */
	class FingerNotSupportClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Toast.makeText(getApplicationContext(), (String) v.getTag(),
					Toast.LENGTH_LONG).show();
		}
	}
}
