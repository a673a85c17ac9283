/*
 * Shows and saves the app-lock intruder settings: whether the detector is on, whether the shutter
 * is muted, and how many failed attempts are allowed. All values go to default SharedPreferences
 * through one shared editor, which is committed right after each change. When the "faceDown"
 * preference is on, an accelerometer listener waits for the device to be turned face down. It then
 * goes home, launches a stored package, or opens a stored URL, chosen by "selectedPos". After
 * onStop, a timer task checks a second later whether to close this and the other app screens.
 */
package calc.app.lock.photovideo.hidernew;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import calculator.applock.ApplockSettingActivity;
import calculator.applock.ListApplicationActivity;

import java.util.Timer;
import java.util.TimerTask;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class IntruderSettingActivity extends Activity implements
		OnCheckedChangeListener {

	/**
	 * Both objects are shared by every listener below; each write is followed by commit(), so the
	 * value is on disk before the next screen reads it.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	ToggleButton enableBtn, soundBtn;
	MediaPlayer shutterPlayer;
	TextView tvCount, tvIntruder;
	RelativeLayout count, help;
	View rlEnable, rlSound, vNightMode;
	ImageView back;

	/**
	 * Only delegates to the superclass; no custom view is created here.
	 */
	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	@Override
	public View onCreateView(View parent, String name, Context context,
			AttributeSet attrs) {
		return super.onCreateView(parent, name, context, attrs);
	}

	@SuppressLint("WrongConstant")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applock_intruder_setting);

		// Keeps the screen awake and hides the status bar while the settings are shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Kept in fields because IntruderTimerTask reads them later on the timer thread.
		manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		tmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		vNightMode = findViewById(R.id.viewNightMode);
		Utils.setViewNightMode(vNightMode);
		back = (ImageView) findViewById(R.id.imag);
		prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		edit = prefs.edit();
		Typeface tf = Utils.tf;
		((TextView) findViewById(R.id.textView1)).setTypeface(tf);

		tvIntruder = (TextView) findViewById(R.id.tvIntruder);
		// "isSelfie" defaults to true, so before anything is saved the label reads ON and the
		// toggle is checked.
		tvIntruder.setText("Intruder Detector is turned "
				+ (prefs.getBoolean("isSelfie", true) ? "ON" : "OFF"));
		tvCount = (TextView) findViewById(R.id.tvCount);
		// "tryCount" defaults to 1, matching the first option in the count dialog.
		tvCount.setText(prefs.getInt("tryCount", 1) + " times");
		enableBtn = (ToggleButton) findViewById(R.id.enable_btn);
		soundBtn = (ToggleButton) findViewById(R.id.shutter_btn);
		// The checked states are restored before the listeners are attached, so restoring them
		// does not call onCheckedChanged and rewrite the same values.
		enableBtn.setChecked(prefs.getBoolean("isSelfie", true));
		soundBtn.setChecked(prefs.getBoolean("isMute", true));
		enableBtn.setOnCheckedChangeListener(this);
		soundBtn.setOnCheckedChangeListener(this);

		rlEnable = findViewById(R.id.rlEnable);
		rlSound = findViewById(R.id.rlSound);
		count = (RelativeLayout) findViewById(R.id.rl_tryCount);
		help = (RelativeLayout) findViewById(R.id.rl_help);

		// If the device has no accelerometer, get(0) throws and the empty catch leaves no listener
		// registered.
		try {
			if (prefs.getBoolean("faceDown", false)) {
				// Chooses the face-down action in AccelerometerListener: 0 goes home, 1 launches
				// "Package_Name", 2 opens "URL_Name".
				newPosition = prefs.getInt("selectedPos", 0);
				sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
				accelerometerSensor = sensorManager.getSensorList(
						Sensor.TYPE_ACCELEROMETER).get(0);
				sensorManager.registerListener(accelerometerListener,
						accelerometerSensor,
						SensorManager.SENSOR_DELAY_NORMAL);
			}
		} catch (Exception e) {
		}

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Opens a dialog of nine rows; each row sets the label, saves "tryCount", commits and
		// dismisses the dialog.
		count.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final Dialog di = new Dialog(IntruderSettingActivity.this,
						R.style.Theme_AppCompat_Dialog);
				LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View dialogView = layoutInflater.inflate(R.layout.passwordattempt,
						null);
				LinearLayout one = (LinearLayout) dialogView
						.findViewById(R.id.lv111);
				LinearLayout two = (LinearLayout) dialogView
						.findViewById(R.id.lv222);
				LinearLayout three = (LinearLayout) dialogView
						.findViewById(R.id.lv333);
				LinearLayout four = (LinearLayout) dialogView
						.findViewById(R.id.lv444);
				LinearLayout five = (LinearLayout) dialogView
						.findViewById(R.id.lv555);
				LinearLayout six = (LinearLayout) dialogView
						.findViewById(R.id.lv666);
				LinearLayout seven = (LinearLayout) dialogView
						.findViewById(R.id.lv777);
				LinearLayout eight = (LinearLayout) dialogView
						.findViewById(R.id.lv888);
				LinearLayout nine = (LinearLayout) dialogView
						.findViewById(R.id.lv999);
				di.setContentView(dialogView);
				di.show();

				one.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						tvCount.setText("1 times");
						edit.putInt("tryCount", 1);
						edit.commit();
						di.dismiss();

					}
				});
				two.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						tvCount.setText("2 times");
						edit.putInt("tryCount", 2);
						edit.commit();
						di.dismiss();

					}
				});
				three.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						tvCount.setText("3 times");
						edit.putInt("tryCount", 3);
						edit.commit();
						di.dismiss();

					}
				});
				four.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						tvCount.setText("4 times");
						edit.putInt("tryCount", 4);
						edit.commit();
						di.dismiss();

					}
				});
				five.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						tvCount.setText("5 times");
						edit.putInt("tryCount", 5);
						edit.commit();
						di.dismiss();

					}
				});
				six.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						tvCount.setText("6 times");
						edit.putInt("tryCount", 6);
						edit.commit();
						di.dismiss();

					}
				});
               seven.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						tvCount.setText("7 times");
						edit.putInt("tryCount", 7);
						edit.commit();
						di.dismiss();
						
					}
				});
             eight.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							tvCount.setText("8 times");
							edit.putInt("tryCount", 8);
							edit.commit();
							di.dismiss();
							
						}
					});
           nine.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The ninth row stores 10, not 9, so the values saved from this dialog are 1
					// to 8 and 10.
					tvCount.setText("10 times");
					edit.putInt("tryCount", 10);
					edit.commit();
					di.dismiss();
					
				}
			});
			}
		});

		help.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Releases the previous player first, so repeated taps on help keep at most one
				// MediaPlayer alive.
				if (shutterPlayer != null)
					shutterPlayer.release();
				shutterPlayer = MediaPlayer.create(IntruderSettingActivity.this,
						R.raw.shuttersound);
				shutterPlayer.start();
				final Dialog di = new Dialog(IntruderSettingActivity.this,
						R.style.Theme_AppCompat_Dialog);
				LayoutInflater layoutInflater = getLayoutInflater();
				View view = layoutInflater.inflate(R.layout.selfie_dialog,
						null);
				view.findViewById(R.id.button1).setOnClickListener(
						new DismissClickListener(di));
				di.setContentView(view);
				di.show();

				// The dialog content fades out; FadeAnimationListener then fades it back in, so it
				// blinks once.
				Animation fadeOutAnimation = AnimationUtils
						.loadAnimation(getApplicationContext(),
								R.anim.abc_fade_out);
				fadeOutAnimation
						.setAnimationListener(new FadeAnimationListener(view));
				view.startAnimation(fadeOutAnimation);
			}
		});

		// Tapping the whole row flips the toggle, which goes through onCheckedChanged and saves
		// the new value.
		rlEnable.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				enableBtn.setChecked(!enableBtn.isChecked());
			}
		});

		rlSound.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				soundBtn.setChecked(!soundBtn.isChecked());
			}
		});
	}

	/**
	 * Maps the toggle id to its preference key; for any other id nothing is put and the commit
	 * writes no change.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.enable_btn:
			edit.putBoolean("isSelfie", isChecked);
			break;
		case R.id.shutter_btn:
			edit.putBoolean("isMute", isChecked);
			break;
		}
		edit.commit();
	}

	/**
	 * Cancelling the timer drops a task scheduled by onStop that has not yet run, so it cannot
	 * finish screens after this one is gone.
	 */
	@Override
	protected void onDestroy() {
		if (shutterPlayer != null)
			shutterPlayer.release();
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * Listening stops while the screen is hidden, so a face-down turn in the background does
	 * nothing.
	 */
	@Override
	protected void onStop() {

		try {
			if (sensorManager != null) {
				sensorManager.unregisterListener(accelerometerListener);
			}
		} catch (Exception e) {
		}

		if (tmanager != null)
			timer.schedule(new IntruderTimerTask(), 1000);
		super.onStop();
	}

	@Override
	protected void onResume() {
		// sensorManager is only set when "faceDown" was on in onCreate, so nothing is registered
		// otherwise.
		try {
			if (sensorManager != null) {
				sensorManager.registerListener(accelerometerListener,
						accelerometerSensor,
						SensorManager.SENSOR_DELAY_NORMAL);
			}
		} catch (Exception e) {
		}
		super.onResume();
	}

	// Closes the app's screens when a call rings, another app comes to the front or the screen turns off
	class IntruderTimerTask extends TimerTask {

		@Override
		public void run() {
			try {
				// Runs when Utils.isRinging reports a ringing call, or when the process name from
				// Utils.getInActivityProcess differs from this package.
				if (Utils.isRinging(tmanager)
						|| !Utils.getInActivityProcess(getApplicationContext())
								.equals(getPackageName())) {
					IntruderSettingActivity.this.finish();
					if (ListApplicationActivity.act != null) {
						ListApplicationActivity.act.finish();
					}

					if (ApplockSettingActivity.act != null) {
						ApplockSettingActivity.act.finish();
					}

					if (AppIntruderActivity.act != null) {
						AppIntruderActivity.act.finish();
					}
					if (SettingActivity.act != null)
						SettingActivity.act.finish();
					MainActivity.main.finish();
				}
				// Checked separately from the first test, so both branches can run in one pass;
				// only this branch also starts Calculator_Activity.
				if (!Utils.isScreenOn(manager)) {
					IntruderSettingActivity.this.finish();
					if (ListApplicationActivity.act != null) {
						ListApplicationActivity.act.finish();
					}

					if (ApplockSettingActivity.act != null) {
						ApplockSettingActivity.act.finish();
					}

					if (AppIntruderActivity.act != null) {
						AppIntruderActivity.act.finish();
					}
					if (SettingActivity.act != null)
						SettingActivity.act.finish();
					MainActivity.main.finish();
					Intent intent = new Intent(getApplicationContext(),
							Calculator_Activity.class);
					// FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
					// Calculator_Activity in the task instead of stacking a second one.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			} catch (Exception e) {
				// Catching here keeps an exception from ending the Timer's thread.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Holds the dialog it was built with so the button can close that dialog.
	 */
	class DismissClickListener implements android.view.View.OnClickListener {

		private final Dialog dialog;

		public void onClick(View v) {
			dialog.dismiss();
		}

		DismissClickListener(Dialog dialog) {
			this.dialog = dialog;
		}
	}

	/**
	 * Chains two animations: when the fade-out ends, the same view starts the fade-in.
	 */
	class FadeAnimationListener implements android.view.animation.Animation.AnimationListener {

		private final View view;

		public void onAnimationEnd(Animation animation) {
			view.startAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.abc_fade_in));
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
		}

		FadeAnimationListener(View view) {
			this.view = view;
		}
	}

	/**
	 * Turns a zero-based list index into a count: which = 2 shows "3 times" and stores 3.
	 */
	class TryCountDialogListener implements
			android.content.DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			tvCount.setText((which + 1) + " times");
			edit.putInt("tryCount", which + 1);
			edit.commit();
		}

		TryCountDialogListener() {
		}
	}

	/**
	 * Created when the field is set up, so the same instance is registered in onCreate and
	 * onResume and unregistered in onStop.
	 */
	private SensorEventListener accelerometerListener = new AccelerometerListener();
	/**
	 * Set true on the first face-down reading and never reset here, so the action runs at most
	 * once per activity instance.
	 */
	boolean isOpened;
	String URLInput;
	public int newPosition;
	Sensor accelerometerSensor;
	SensorManager sensorManager;
	PowerManager manager;
	TelephonyManager tmanager;
	/**
	 * One Timer per activity; its thread runs every IntruderTimerTask scheduled from onStop.
	 */
	private final Timer timer = new Timer();

	// Reacts once when the device lies face down
	class AccelerometerListener implements SensorEventListener {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			try {
				// The z axis carries gravity (about 9.8 m/s²): near +9.8 the screen faces up, near
				// -9.8 it faces down.
				float z = event.values[2];

				// Face-up readings in the 9 to 10 range are ignored; only the -10 to -9 range
				// counts as face down.
				if (z > 9 && z < 10) {

				} else if (z > -10 && z < -9) {

					if (!isOpened) {
						isOpened = true;
						if (newPosition == 1) {
							Utils.launchApp(
									getApplicationContext(),
									getPackageManager(),
									prefs.getString(
											"Package_Name",
											null));
						} else if (newPosition == 2) {

							URLInput = prefs
									.getString(
											"URL_Name",
											null);
							// Any exception from parsing the stored URL or starting the intent is
							// swallowed by the catch below.
							Intent browse = new Intent(
									Intent.ACTION_VIEW,
									Uri.parse(URLInput));

							startActivity(browse);
						} else if (newPosition == 0) {
							// A MAIN/HOME intent with FLAG_ACTIVITY_NEW_TASK brings the launcher
							// to the front, which hides this screen.
							Intent i = new Intent(
									Intent.ACTION_MAIN);
							i.addCategory(Intent.CATEGORY_HOME);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(i);
						}

					}
				}
			} catch (Exception e) {
			}
		}
	}

}
