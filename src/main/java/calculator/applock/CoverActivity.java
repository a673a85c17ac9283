/*
 * Lets the user switch the fake cover on or off, and while open watches the accelerometer for a
 * face-down gesture. Tapping the first icon clears isFakeCover at once; tapping the second starts
 * CoverTrialActivity and sets isFakeCover only when request 131 returns RESULT_OK. When faceDown
 * is enabled, a face-down phone sends the user home, launches a stored app or opens a stored URL.
 * The listener is registered in onCreate and onResume and removed in onStop. Each onStop also
 * schedules LockCheckTask, which finishes this and the app's other open screens once the user has
 * left.
 */
package calculator.applock;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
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
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import calc.app.lock.photovideo.hidernew.Calculator_Activity;
import calc.app.lock.photovideo.hidernew.MainActivity;
import calc.app.lock.photovideo.hidernew.R;
import calc.app.lock.photovideo.hidernew.SettingActivity;

import com.daltenia.AppLock.Utils;

import java.util.Timer;
import java.util.TimerTask;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CoverActivity extends Activity {
	SensorManager sensorManager;
	Sensor accelerometerSensor;
	/**
	 * Set on the first face-down reading so later readings start nothing more; nothing in this
	 * class clears it, so the gesture acts once per screen instance.
	 */
	boolean isOpened;
	String URLInput;
	/**
	 * Face-down action read from selectedPos: 0 goes home, 1 launches Package_Name, 2 opens
	 * URL_Name; any other value does nothing.
	 */
	public int newPosition;
	private final Timer timer = new Timer();

	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		return super.onCreateView(parent, name, context, attrs);
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	/**
	 * Static reference to the most recently created instance, assigned in onCreate.
	 */
	public static CoverActivity act;

	@Override
	protected void onPause() {
		overridePendingTransition(0, R.anim.exit);
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applock_fake_cover);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		act = this;

		vNightMode = findViewById(R.id.viewNightMode);
		Utils.setViewNightMode(vNightMode);

		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		edit = prefs.edit();

		TextView fakeText = (TextView) findViewById(R.id.tvfake);
		ImageView ivBack = (ImageView) findViewById(R.id.ivback);
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		fakeText.setTypeface(Utils.tf);

		manager = (PowerManager) getSystemService(POWER_SERVICE);
		tmanager = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));

		flIcon0 = (FrameLayout) findViewById(R.id.flIcon0);
		flIcon1 = (FrameLayout) findViewById(R.id.flIcon1);
		ivTick0 = (ImageView) findViewById(R.id.ivTick0);
		ivTick1 = (ImageView) findViewById(R.id.ivTick1);

		// Only the enabled state changes the ticks here; otherwise they stay as the layout defines
		// them.
		if (prefs.getBoolean("isFakeCover", false)) {
			ivTick0.setVisibility(View.GONE);
			ivTick1.setVisibility(View.VISIBLE);
		}

		try {
			if (prefs.getBoolean("faceDown", false)) {
				newPosition = prefs.getInt("selectedPos", 0);
				sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
				// If the device lists no accelerometer, get(0) throws and the catch leaves the
				// listener unregistered.
				accelerometerSensor = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
				sensorManager.registerListener(accelerometerListener, accelerometerSensor,
						SensorManager.SENSOR_DELAY_NORMAL);

			}
		} catch (Exception e) {
		}

		flIcon0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ivTick0.setVisibility(View.VISIBLE);
				ivTick1.setVisibility(View.GONE);
				edit.putBoolean("isFakeCover", false);
				edit.commit();
				Toast.makeText(getApplicationContext(), "Fake Cover Disabled", Toast.LENGTH_SHORT)
						.show();
			}
		});
		flIcon1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getApplicationContext(), CoverTrialActivity.class), 131);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 131 && resultCode == RESULT_OK) {
			Toast.makeText(getApplicationContext(), "Fake Cover has been set", Toast.LENGTH_SHORT)
					.show();
			edit.putBoolean("isFakeCover", true);
			edit.commit();
			ivTick0.setVisibility(View.GONE);
			ivTick1.setVisibility(View.VISIBLE);
		} else if (requestCode == 131 && resultCode != RESULT_OK) {
			Toast.makeText(getApplicationContext(), "Please complete action to apply cover.",
					Toast.LENGTH_SHORT).show();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		try {
			// Stops sensor callbacks while the screen is hidden; onResume registers them again.
			if (sensorManager != null && accelerometerListener != null)
				sensorManager.unregisterListener(accelerometerListener);
		} catch (Exception e) {
		}

		// One second after this screen stops, LockCheckTask decides whether to close the app's
		// screens. Each stop schedules it on the screen's one timer, cancelled at destroy.
		if (tmanager != null) {
			timer.schedule(new LockCheckTask(), 1000);
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer discards a LockCheckTask still waiting from the last onStop.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		try {
			if (sensorManager != null && accelerometerListener != null)
				sensorManager.registerListener(accelerometerListener, accelerometerSensor,
						SensorManager.SENSOR_DELAY_NORMAL);
		} catch (Exception e) {
		}

		overridePendingTransition(R.anim.activitychange, android.R.anim.fade_out);

		super.onResume();
	}

	PowerManager manager;
	TelephonyManager tmanager;
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	FrameLayout flIcon0, flIcon1;
	ImageView ivTick0, ivTick1;
	View vNightMode;

	class LockCheckTask extends TimerTask {

		@Override
		public void run() {

			try {
				// Runs on the timer's thread one second after onStop. If Utils.isRinging reports a
				// call, or Utils.getInActivityProcess names another package, this screen and any
				// open list, applock-setting, setting and main screens are finished.
				if (Utils.isRinging(tmanager)
						|| !Utils.getInActivityProcess(getApplicationContext()).equals(
								getPackageName())) {

					finish();
					if (ListApplicationActivity.act != null) {
						ListApplicationActivity.act.finish();
					}
					if (ApplockSettingActivity.act != null) {
						ApplockSettingActivity.act.finish();
					}
					if (SettingActivity.act != null) {
						SettingActivity.act.finish();
					}
					if (MainActivity.main != null) {
						MainActivity.main.finish();
					}

				}
				// This check is separate from the one above. With the screen off, the same screens
				// close and Calculator_Activity starts with CLEAR_TOP, so the app comes back on
				// the calculator.
				if (!Utils.isScreenOn(manager)) {
					finish();
					if (ListApplicationActivity.act != null) {
						ListApplicationActivity.act.finish();
					}
					if (ApplockSettingActivity.act != null) {
						ApplockSettingActivity.act.finish();
					}
					if (SettingActivity.act != null) {
						SettingActivity.act.finish();
					}
					if (MainActivity.main != null) {
						MainActivity.main.finish();
					}
					Intent ihome = new Intent(getApplicationContext(), Calculator_Activity.class);
					ihome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(ihome);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private SensorEventListener accelerometerListener = new AccelerometerListener();

	class AccelerometerListener implements SensorEventListener {

		@Override
		public void onSensorChanged(SensorEvent event) {
			try {
				// values[2] is acceleration along the z axis: about +9.8 m/s² with the screen
				// facing up and about -9.8 facing down. So only readings strictly between -10 and
				// -9 count as face down.
				final float currentReading = event.values[2];
				if (currentReading > 9.00 && currentReading < 10) {
					// facing up
				} else if (currentReading > -10 && currentReading < -9) {

					if (!isOpened) {
						isOpened = true;
						if (newPosition == 1) {
							Utils.launchApp(getApplicationContext(), getPackageManager(),
									prefs.getString("Package_Name", null));
						}
						if (newPosition == 2) {
							URLInput = prefs.getString("URL_Name", null);
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URLInput)));
						}
						if (newPosition == 0) {
							Intent i = new Intent(Intent.ACTION_MAIN);
							i.addCategory(Intent.CATEGORY_HOME);
							// NEW_TASK is set on the home intent so the launcher opens as its own
							// task.
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(i);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

	}
}
