package calculator.applock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import calc.app.lock.photovideo.hidernew.AppIntruderActivity;
import calc.app.lock.photovideo.hidernew.R;

/**
 * The passcode lock screen over a locked app, or over Wi-Fi / Bluetooth with wifiLock / btLock.
 * Four digits are checked against the passcode SetAppPwdActivity stored under "password".
 */
public class AppLockActivity extends Activity {
	SharedPreferences prefs;
	TextView tvCode;
	final StringBuilder code = new StringBuilder();
	boolean wifiLock, btLock, stealth;
	String packName, appName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_lock);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Intent intent = getIntent();
		wifiLock = intent.getBooleanExtra("wifiLock", false);
		btLock = intent.getBooleanExtra("btLock", false);
		// The services record the package they lock in their static pack before starting this
		// screen; fromAccess says it was the accessibility service.
		if (wifiLock) {
			packName = AppAdapter.PACKAGE_WIFI;
		} else if (btLock) {
			packName = AppAdapter.PACKAGE_BT;
		} else {
			packName = intent.getBooleanExtra("fromAccess", false) ? WindowChangeDetectingService.pack
					: MyAppLockService.pack;
		}
		appName = LockScreen.appName(this, packName);
		stealth = prefs.getBoolean("stealthMode", false);

		((TextView) findViewById(R.id.lock_title)).setText("Enter passcode for " + appName);
		tvCode = findViewById(R.id.lock_code);
		LockScreen.setBackground(this, findViewById(R.id.lock_root));
		LockScreen.showFakeCover(this, appName);
	}

	/** The keypad's keys (android:onClick in lock_keypad). */
	public void onKey(View v) {
		LockScreen.keyFeedback(this);
		LockScreen.typeKey(v, code);
		if (code.length() == 4) {
			if (code.toString().equals(prefs.getString("password", null))) {
				LockScreen.letThrough(this, packName, wifiLock, btLock);
				return;
			}
			code.setLength(0);
			Toast.makeText(this, "Wrong passcode", Toast.LENGTH_SHORT).show();
			AppIntruderActivity.onWrongEntry(this, appName);
		}
		// In stealth mode not even the count of digits shows.
		tvCode.setText(stealth ? "" : "****".substring(0, code.length()));
	}

	@Override
	public void onBackPressed() {
		LockScreen.goHome(this);
	}
}
