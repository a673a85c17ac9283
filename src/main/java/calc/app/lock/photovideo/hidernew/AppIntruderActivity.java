package calc.app.lock.photovideo.hidernew;

import android.app.Activity;

public class AppIntruderActivity extends Activity {
	public static Activity act;

	/** Called by the app-lock screens on each wrong passcode or pattern over appName. */
	public static void onWrongEntry(Activity lockScreen, String appName) {
	}
}
