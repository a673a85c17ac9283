package com.daltenia.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;

import calculator.applock.MyAppLockService;

import com.daltenia.AppLock.Utils;

/**
 * Fires when the freeze chosen in ApplockSettingActivity ends and turns the lock on again, as
 * its "Enable App Lock" row does.
 */
public class AlarmReciever extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putBoolean("startApplock", true).putBoolean("isFrozen", false).commit();
		// With accessibility on, WindowChangeDetectingService locks again once isFrozen is false.
		if (!prefs.getBoolean("isAccess", false)) {
			// The app is likely in the background here; the service goes to the foreground itself.
			ContextCompat.startForegroundService(context, new Intent(context, MyAppLockService.class));
			context.sendBroadcast(new Intent(Utils.ACTION_UPDATE));
		}
	}
}
