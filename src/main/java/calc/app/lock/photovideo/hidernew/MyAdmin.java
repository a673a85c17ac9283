package calc.app.lock.photovideo.hidernew;

import android.app.admin.DeviceAdminReceiver;

/** The device admin that uninstall protection activates. */
public class MyAdmin extends DeviceAdminReceiver {
}
