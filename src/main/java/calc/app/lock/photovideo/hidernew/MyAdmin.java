package calc.app.lock.photovideo.hidernew;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

/** The device admin that uninstall protection activates. */
public class MyAdmin extends DeviceAdminReceiver {

	/** Admin turned off from the system settings: the protection toggle shows off again. */
	@Override
	public void onDisabled(Context context, Intent intent) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean("uninstall", false).commit();
	}
}
