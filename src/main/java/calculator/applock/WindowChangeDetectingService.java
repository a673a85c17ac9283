/*
 * Accessibility service that watches window-state changes and shows a lock screen when a package
 * from the locked list comes to the front. The list is loaded from DBHelper into the static
 * locked_list on connect, on screen off and, when "immediately" is on, whenever the home screen
 * appears; each reload also clears lastPack. lastPack keeps an app from being locked again while
 * the user stays in it, and going home or through system UI clears it. The triggering package is
 * stored in the static pack before the pattern screen or AppLockActivity starts.
 */
package calculator.applock;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import calc.app.lock.photovideo.hidernew.ResetActivity;

import com.daltenia.Service.PackageAddedReceiver;

import java.util.ArrayList;

public class WindowChangeDetectingService extends AccessibilityService {
	AEScreenOnOffReceiver mReceiver;
	PackageAddedReceiver mPackageReceiver = new PackageAddedReceiver();
	/**
	 * Static and replaced as a whole by refreshList rather than edited in place.
	 */
	public static ArrayList<String> locked_list = new ArrayList<String>();
	SharedPreferences prefs;
	/**
	 * The locked package most recently prompted for; empty means the next locked app will prompt.
	 */
	String lastPack = "";

	/**
	 * Public static, set just before a lock screen is started.
	 */
	public static String pack;
	private String currentHomePackage = "";

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void onServiceConnected() {

		super.onServiceConnected();
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		// Loads the list before event delivery is configured, so the first window change is
		// checked against current data.
		refreshList();

		AccessibilityServiceInfo info = new AccessibilityServiceInfo();
		// Only window-state changes are requested, which is why onAccessibilityEvent drops other
		// types.
		info.eventTypes = AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED;
		info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			info.flags = AccessibilityServiceInfo.FLAG_INCLUDE_NOT_IMPORTANT_VIEWS;
		setServiceInfo(info);

		// Screen off reloads the list and clears lastPack, so an app left open is locked again
		// after wake.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		mReceiver = new AEScreenOnOffReceiver();
		registerReceiver(mReceiver, filter);
		// Apps installed while this service guards, stored locked when "lock new app" is on.
		mPackageReceiver.register(this);
	}

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {

		if (event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)
			return;

		String packageName = (String) event.getPackageName();

		// Events without a package name and the app's own windows are skipped, so the lock screen
		// cannot trigger itself.
		if (packageName == null || packageName.equals(getPackageName())) {
			return;
		}

		else if (prefs.getBoolean("isFrozen", false)) {
			return;
		}

		// The launcher is resolved on every event, so a change of default home app is picked up.
		Intent main = new Intent(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_HOME);
		ResolveInfo resolveInfo = getPackageManager().resolveActivity(main, PackageManager.MATCH_DEFAULT_ONLY);
		currentHomePackage = resolveInfo.activityInfo.packageName;
		if (packageName.equals(currentHomePackage)) {
			lastPack = "";
			// With "immediately" on (the default) going home reloads the list; otherwise only
			// lastPack is cleared, so apps still re-lock but list changes wait for screen off.
			if (prefs.getBoolean("immediately", true))
				refreshList();
			return;
		} else if (packageName.contains("systemui")) {
			lastPack = "";
		}

		// Example: opening locked app A sets lastPack to A and later A windows are ignored;
		// opening locked app B prompts and sets lastPack to B; returning to A then prompts again.
		if (locked_list.contains(packageName)
				&& !lastPack.equals(packageName)) {

			lastPack = packageName;
			
			pack = packageName;

			if (prefs.getBoolean("isPattern", false)) {
				confirmPattern(packageName);
			} else {
				Intent i = new Intent(getApplicationContext(),
						AppLockActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("fromAccess", true);
				getApplicationContext().startActivity(i);
			}
		}

	}

	/**
	 * Same pattern request as the receiver's, but marked "fromAccess" instead of naming a radio.
	 */
	private void confirmPattern(String packName) {
		Intent resetIntent = new Intent(getApplicationContext(), ResetActivity.class);
		resetIntent.putExtra("isFromReset", true);
		final PendingIntent resetPendingIntent = PendingIntent.getActivity(getApplicationContext(), 12345, resetIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		Intent patternIntent = new Intent(LockPatternActivity.ACTION_COMPARE_PATTERN, null, getApplicationContext(), LockPatternActivity.class);
		patternIntent.putExtra("packName", packName);
		patternIntent.putExtra("isStealthMode", prefs.getBoolean("stealthMode", false));
		patternIntent.putExtra("isFromLock", true);
		patternIntent.putExtra("fromAccess", true);
		patternIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		patternIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		patternIntent.putExtra(LockPatternActivity.EXTRA_PENDING_INTENT_FORGOT_PATTERN, resetPendingIntent);
		startActivity(patternIntent);
	}

	@Override
	public void onInterrupt() {
		Log.i("CurrentActivity", "Service interrupt");
	}

	/**
	 * Starts MyAppLockService as this service goes away, then unregisters both receivers;
	 * exceptions from unregistering are swallowed so super.onDestroy still runs.
	 */
	@Override
	public void onDestroy() {

		Log.i("CurrentActivity", "Service Destroy");
		Intent startServiceIntent = new Intent(getApplicationContext(),
				MyAppLockService.class);
		startService(startServiceIntent);

		try {
			getApplicationContext().unregisterReceiver(mPackageReceiver);
			if (mReceiver != null)
				unregisterReceiver(mReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.i("CurrentActivity", "Service unbind");
		return super.onUnbind(intent);
	}

	class AEScreenOnOffReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				refreshList();
			}
		}

	}

	/**
	 * Replaces the list with the apps DBHelper reports in the true state, and clears lastPack so
	 * the next locked app prompts again.
	 */
	public void refreshList() {
		locked_list = (new DBHelper(getApplicationContext()))
				.getApsHasStateTrue();
		lastPack = "";
	}

}
