package com.daltenia.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import calculator.applock.DBHelper;

import com.daltenia.AppLock.Utils;

/**
 * Receives android.intent.action.PACKAGE_ADDED: while "lock new app" (instaLock) is on, a newly
 * installed app is stored locked and the running lock service reloads its list.
 */
public class PackageAddedReceiver extends BroadcastReceiver {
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
