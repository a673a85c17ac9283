package calculator.applock;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import calc.app.lock.photovideo.hidernew.R;

import com.daltenia.AppLock.Utils;

/**
 * What the two lock screens (AppLockActivity and LockPatternActivity) share: the settings of
 * ApplockSettingActivity and what a right entry or backing out does.
 */
final class LockScreen {

	private LockScreen() {
	}

	/** A key of the passcode keypad: the delete key takes the last digit back, the others add theirs. */
	static void typeKey(View key, StringBuilder code) {
		if (key.getId() == R.id.key_del) {
			if (code.length() > 0) {
				code.setLength(code.length() - 1);
			}
		} else {
			code.append(((Button) key).getText());
		}
	}

	/** Name shown for the locked package; "com.wifi" and "com.bt" stand for the radios. */
	static String appName(Context context, String packName) {
		if (AppAdapter.PACKAGE_WIFI.equals(packName)) {
			return "Wi-Fi";
		} else if (AppAdapter.PACKAGE_BT.equals(packName)) {
			return "Bluetooth";
		}
		try {
			PackageManager pm = context.getPackageManager();
			return pm.getApplicationLabel(pm.getApplicationInfo(packName, 0)).toString();
		} catch (Exception e) {
			return packName;
		}
	}

	/** The colour picked in the settings (clr, once clr1 is set), else files/lock_bg.jpg. */
	static void setBackground(Activity act, View root) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act);
		if (prefs.getBoolean("clr1", false)) {
			root.setBackgroundColor(prefs.getInt("clr", 0xff000000));
		} else {
			DisplayMetrics metrics = act.getResources().getDisplayMetrics();
			Bitmap bmp = Utils.decodeBitmapFromFile(act.getFilesDir() + "/lock_bg.jpg",
					metrics.widthPixels, metrics.heightPixels);
			if (bmp != null) {
				root.setBackground(new BitmapDrawable(act.getResources(), bmp));
			}
		}
	}

	/**
	 * With isFakeCover on, a fake crash message covers the lock. A left-to-right swipe on its OK
	 * button, as CoverTrialActivity teaches, uncovers the lock; a plain tap on OK goes home.
	 */
	static void showFakeCover(final Activity act, String appName) {
		if (!PreferenceManager.getDefaultSharedPreferences(act).getBoolean("isFakeCover", false)) {
			return;
		}
		final View cover = act.findViewById(R.id.lock_cover);
		((TextView) act.findViewById(R.id.lock_cover_text)).setText("Unfortunately, " + appName + " has stopped.");
		cover.setVisibility(View.VISIBLE);
		View ok = act.findViewById(R.id.lock_cover_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goHome(act);
			}
		});
		ok.setOnTouchListener(new View.OnTouchListener() {
			float firstX;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					firstX = event.getX();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// Same distance as CoverTrialActivity: 45% of the button, or 200 px when that
					// is under 50 px.
					int maxWidth = v.getWidth() * 45 / 100;
					if (event.getX() - firstX >= (maxWidth < 50 ? 200 : maxWidth)) {
						cover.setVisibility(View.GONE);
						// Consumed, so the swipe is not also taken as a tap.
						return true;
					}
				}
				return false;
			}
		});
	}

	/** Key click and vibration, as sound_flag_app (default on) and vib_flag_app ask. */
	static void keyFeedback(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (prefs.getBoolean("sound_flag_app", true)) {
			((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).playSoundEffect(AudioManager.FX_KEY_CLICK, -1);
		}
		if (prefs.getBoolean("vib_flag_app", false)) {
			((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(40);
		}
	}

	/**
	 * A right entry: the radio is turned back on, marked so WifiBluetoothReceiver lets it be, or
	 * MyAppLockService is told to leave the app alone until it relocks.
	 */
	static void letThrough(Activity act, String packName, boolean wifiLock, boolean btLock) {
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(act).edit();
		if (wifiLock) {
			edit.putBoolean("wifiDisabled", false).commit();
			((WifiManager) act.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		} else if (btLock) {
			edit.putBoolean("btDisabled", false).commit();
			BluetoothAdapter.getDefaultAdapter().enable();
		} else {
			Intent intent = new Intent(Utils.ACTION_REMOVE_APP);
			intent.putExtra("packName", packName);
			act.sendBroadcast(intent);
		}
		act.finish();
	}

	/** Backing out of a lock screen leaves the locked app behind and goes home. */
	static void goHome(Activity act) {
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		act.startActivity(home);
		act.finish();
	}
}
