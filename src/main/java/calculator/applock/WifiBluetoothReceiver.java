/*
 * Reacts to Wi-Fi and Bluetooth state broadcasts when the matching lock preference is on: a radio
 * that is switched on is turned back off, and one second later, if it is still off, a lock screen
 * opens so the user must unlock first. Switching a radio off stores a "wifiDisabled" or
 * "btDisabled" flag in the default shared preferences, and that flag is what makes the next
 * switch-on get reverted. The delayed runnables pick the pattern screen when "isPattern" is set,
 * otherwise AppLockActivity, and add an extra naming the locked radio.
 */
package calculator.applock;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.preference.PreferenceManager;

import calc.app.lock.photovideo.hidernew.ResetActivity;

public class WifiBluetoothReceiver extends BroadcastReceiver{
	// Member fields
	private Context mContext;
	String TAG = getClass().getSimpleName();
    
	@Override
	public void onReceive(Context context, Intent intent) {

		mContext = context;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = prefs.edit();
		// Both lock flags default to false, so nothing is intercepted until the user turns a lock
		// on.
		boolean wifiLock = prefs.getBoolean("wifiLock", false);
		boolean btLock = prefs.getBoolean("btLock", false);

		if (intent.getAction().equalsIgnoreCase(WifiManager.WIFI_STATE_CHANGED_ACTION)){
			
			if (wifiLock) {
				// With WIFI_STATE_UNKNOWN as the default, a broadcast without the extra matches
				// neither branch and is ignored.
				final int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);

				if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
					editor.putBoolean("wifiDisabled", true).commit();
				} else if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
					final WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
					// The flag defaults to true, so a switch-on with no recorded state is also
					// treated as locked and reverted.
					if(prefs.getBoolean("wifiDisabled", true)) {
						wm.setWifiEnabled(false);
		                // The check runs 1000 ms later, after setWifiEnabled(false) has had time
		                // to act; the lock screen opens only if Wi-Fi is then off.
		                new Handler().postDelayed(new WifiStateRunnable(wm, prefs), 1000);
					}
				}
			}
		}
		else if (intent.getAction().equalsIgnoreCase(BluetoothAdapter.ACTION_STATE_CHANGED)){
			if (btLock) {
				// Only the off and on states are handled
				switch(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
				case BluetoothAdapter.STATE_OFF:
					editor.putBoolean("btDisabled", true).commit();
					break;
				case BluetoothAdapter.STATE_ON:
					final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
					if(prefs.getBoolean("btDisabled", true)) {
						bluetoothAdapter.disable();
					}
					// Unlike the Wi-Fi path, the check is posted even when the adapter was not
					// disabled here; the runnable does nothing if Bluetooth stays on.
					new Handler().postDelayed(new BluetoothStateRunnable(bluetoothAdapter, prefs), 1000);
					// Sets the flag back to true after every switch-on, so the following switch-on
					// is reverted as well.
					editor.putBoolean("btDisabled", true).commit();
					break;
				}
			}
		}
	}
	
	/**
	 * Runs on the receiver's Handler one second after Wi-Fi was switched off, using the manager
	 * and preferences captured in onReceive.
	 */
	class WifiStateRunnable implements Runnable {
		
		private final SharedPreferences prefs;
		
		private final WifiManager wifiManager; 
		
		WifiStateRunnable(WifiManager wifiManager, SharedPreferences prefs) {
			this.wifiManager = wifiManager;
			this.prefs = prefs;
		}
		
		@Override
		public void run() {              
	        if (!wifiManager.isWifiEnabled()) {
                if (prefs.getBoolean("isPattern", false)) {
                	confirmPattern(prefs, AppAdapter.PACKAGE_WIFI);
				} else {
					Intent intent = new Intent(mContext, AppLockActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("wifiLock", true);
					mContext.startActivity(intent);
				}
			}
	    }
	}
	
	/**
	 * Bluetooth counterpart of WifiStateRunnable; it prompts only if the adapter reports disabled
	 * when it runs.
	 */
	class BluetoothStateRunnable implements Runnable {
		
		private final SharedPreferences prefs;
		
		private final BluetoothAdapter bluetoothAdapter; 
		
		BluetoothStateRunnable(BluetoothAdapter bluetoothAdapter, SharedPreferences prefs) {
			this.bluetoothAdapter = bluetoothAdapter;
			this.prefs = prefs;
		}
		
		@Override
		public void run() {              
	        if (!bluetoothAdapter.isEnabled()) {
                if (prefs.getBoolean("isPattern", false)) {
                	confirmPattern(prefs, AppAdapter.PACKAGE_BT);
				} else {
					Intent intent = new Intent(mContext, AppLockActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("btLock", true);
					mContext.startActivity(intent);
				}
			}
	    }
	}
	
	/**
	 * Opens LockPatternActivity in compare mode for the given package name, with a PendingIntent
	 * to ResetActivity as the forgot-pattern action; request code 12345 with FLAG_CANCEL_CURRENT
	 * replaces any earlier reset PendingIntent of that code.
	 */
	private void confirmPattern(SharedPreferences prefs, String packName) {
		Intent resetIntent = new Intent(mContext, ResetActivity.class);
		resetIntent.putExtra("isFromReset", true);
		final PendingIntent resetPendingIntent = PendingIntent.getActivity(mContext, 12345, resetIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		Intent patternIntent = new Intent(LockPatternActivity.ACTION_COMPARE_PATTERN, null, mContext, LockPatternActivity.class);
		patternIntent.putExtra("packName", packName);
		patternIntent.putExtra("isStealthMode", prefs.getBoolean("stealthMode", false));
		patternIntent.putExtra("isFromLock", true);
		// Any name other than PACKAGE_WIFI is treated as the Bluetooth lock.
		if (packName.equals(AppAdapter.PACKAGE_WIFI)) {
			patternIntent.putExtra("wifiLock", true);
		} else {
			patternIntent.putExtra("btLock", true);
		}
		// NEW_TASK is required because the activity is started from a receiver's context, not from
		// an activity.
		patternIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		patternIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		patternIntent.putExtra(LockPatternActivity.EXTRA_PENDING_INTENT_FORGOT_PATTERN, resetPendingIntent);
		mContext.startActivity(patternIntent);
	}
}
