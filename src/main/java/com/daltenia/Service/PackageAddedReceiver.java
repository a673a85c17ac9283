package com.daltenia.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;

import calculator.applock.DBHelper;

import com.daltenia.AppLock.Utils;

/**
 * Receives android.intent.action.PACKAGE_ADDED: while "lock new app" (instaLock) is on, a newly
 * installed app is stored locked and the running lock service reloads its list.
 */
public class PackageAddedReceiver extends BroadcastReceiver {
	/** Registers it for installs on the application context, where it is unregistered again. */
	public void register(Context context) {
		IntentFilter added = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		added.addDataScheme("package");
		ContextCompat.registerReceiver(context.getApplicationContext(), this, added,
				ContextCompat.RECEIVER_EXPORTED);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// An update of an installed app keeps the state the user chose.
		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("instaLock", false)
				&& !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
			new DBHelper(context).updateApp(intent.getData().getSchemeSpecificPart(), 1);
			context.sendBroadcast(new Intent(Utils.ACTION_UPDATE));
		}
	}
}
