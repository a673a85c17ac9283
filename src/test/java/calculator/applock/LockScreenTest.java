/*
 * Robolectric tests for the unlock screens: LockPatternActivity in create and compare modes,
 * SetAppPwdActivity for making and changing the passcode, and AppLockActivity as the passcode lock
 * over a locked app, along with the Wi-Fi and Bluetooth locks, the fake cover, the back key and
 * the forgot-pattern link. Input goes through real views: draw sends touch events to cell centres
 * of the pattern view, and type clicks keypad buttons found by id name. A passed lock is seen as a
 * Utils.ACTION_REMOVE_APP broadcast carrying the package name, and a wrong entry with a front
 * camera present is seen as one intruder photo file named after that package.
 */
package calculator.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import calc.app.lock.photovideo.hidernew.AppIntruderActivity;
import calc.app.lock.photovideo.hidernew.R;
import calc.app.lock.photovideo.hidernew.ResetActivity;

import com.daltenia.AppLock.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
	Application app;
	SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	private static MotionEvent ev(int action, float x, float y) {
		// Down time and event time are both now, which is enough for single gesture steps.
		long t = SystemClock.uptimeMillis();
		return MotionEvent.obtain(t, t, action, x, y, 0);
	}

	/** Drags a finger over the given cells of the pattern view and lifts it. */
	private static void draw(Activity act, int... cells) {
		View v = act.findViewById(R.id.lock_pattern_view);
		float x = 0, y = 0;
		for (int i = 0; i < cells.length; i++) {
			// Cells are numbered 0 to 8 row by row in a 3x3 grid; cell 5 is column 2 and row 1, so
			// its centre is at 5/6 of the width and 3/6 of the height.
			x = v.getWidth() * (cells[i] % 3 * 2 + 1) / 6f;
			y = v.getHeight() * (cells[i] / 3 * 2 + 1) / 6f;
			// The first cell presses down and the rest move, so every cell joins one continuous
			// stroke.
			v.dispatchTouchEvent(ev(i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y));
		}
		// Lifting at the last point ends the stroke, which is when the screen checks the pattern.
		v.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, x, y));
	}

	private static void type(Activity act, String digits) {
		for (char c : digits.toCharArray()) {
			// Key views are looked up by name, so the digit 4 clicks the view with id key_4.
			act.findViewById(act.getResources().getIdentifier("key_" + c, "id", act.getPackageName())).performClick();
		}
	}

	/** A front camera, so the intruder hook (isSelfie and tryCount 1 by default) takes a photo. */
	private static void frontCamera() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		info.canDisableShutterSound = true;
		ShadowCamera.addCameraInfo(0, info);
	}

	private int intruderPhotos(String appName) {
		// listFiles gives null when the folder does not exist, which the loop counts as zero
		// photos.
		File[] files = AppIntruderActivity.getSelfieDir(app).listFiles();
		int n = 0;
		for (int i = 0; files != null && i < files.length; i++) {
			// Only files ending in _<appName>.jpg count, so photos taken for other packages are
			// ignored.
			n += files[i].getName().endsWith("_" + appName + ".jpg") ? 1 : 0;
		}
		return n;
	}

	private Intent pattern(String action) {
		return new Intent(action, null, app, LockPatternActivity.class);
	}

	private Intent lockedPattern(String packName) {
		return pattern(LockPatternActivity.ACTION_COMPARE_PATTERN).putExtra("packName", packName)
				.putExtra("isFromLock", true);
	}

	private int removeAppBroadcasts(String packName) {
		int n = 0;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			// Matches both the action and the package extra, so each count is for one app only.
			if (Utils.ACTION_REMOVE_APP.equals(i.getAction()) && packName.equals(i.getStringExtra("packName"))) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void createPatternTwiceStoresIt() {
		Activity act = Robolectric.buildActivity(LockPatternActivity.class,
				pattern(LockPatternActivity.ACTION_CREATE_PATTERN)).setup().get();
		// Two dots are refused with a message, and that stroke is not taken as a first entry.
		draw(act, 0, 1);
		assertEquals("Connect at least 4 dots, try again", ((TextView) act.findViewById(R.id.lock_pattern_msg)).getText().toString());
		draw(act, 0, 1, 2, 5);
		draw(act, 0, 4, 8, 7);
		// The screen does not finish on a second pattern that differs from the first.
		assertFalse(act.isFinishing());
		draw(act, 0, 4, 8, 7);
		draw(act, 0, 4, 8, 7);
		// It finishes with OK only after 0487 is drawn twice in a row.
		assertTrue(act.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		// The pattern is stored as the cell numbers in drawing order, here "0487".
		assertEquals("0487", prefs.getString(LockPatternActivity.PREF_PATTERN, null));
	}

	@Test
	public void comparePatternRightAndWrong() {
		prefs.edit().putString(LockPatternActivity.PREF_PATTERN, "0125").commit();
		Activity act = Robolectric.buildActivity(LockPatternActivity.class,
				pattern(LockPatternActivity.ACTION_COMPARE_PATTERN).putExtra("fromReset", true)).setup().get();
		// 0124 differs from the stored 0125 in its last cell, so the screen stays open with a
		// message.
		draw(act, 0, 1, 2, 4);
		assertFalse(act.isFinishing());
		assertEquals("Wrong pattern, try again", ((TextView) act.findViewById(R.id.lock_pattern_msg)).getText().toString());
		draw(act, 0, 1, 2, 5);
		assertTrue(act.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		// Opened for a reset, without isFromLock or packName, a right pattern finishes with OK but
		// sends no remove broadcast.
		assertEquals(0, removeAppBroadcasts("com.example.app"));
	}

	@Test
	public void patternOverLockedAppLetsItThroughOnlyWhenRight() {
		prefs.edit().putString(LockPatternActivity.PREF_PATTERN, "0125").commit();
		frontCamera();
		Activity act = Robolectric.buildActivity(LockPatternActivity.class, lockedPattern("com.example.app")).setup().get();
		// A wrong pattern over a locked app takes one intruder photo and lets nothing through.
		draw(act, 8, 7, 6, 3);
		assertFalse(act.isFinishing());
		assertEquals(0, removeAppBroadcasts("com.example.app"));
		assertEquals(1, intruderPhotos("com.example.app"));
		draw(act, 0, 1, 2, 5);
		assertTrue(act.isFinishing());
		assertEquals(1, removeAppBroadcasts("com.example.app"));
	}

	@Test
	public void passcodeCreatedTwice() {
		Activity act = Robolectric.buildActivity(SetAppPwdActivity.class).setup().get();
		type(act, "1234");
		type(act, "1235");
		// The second entry must match the first; a different one is refused with a toast.
		assertEquals("Passcodes did not match", ShadowToast.getTextOfLatestToast());
		type(act, "4321");
		type(act, "4321");
		assertTrue(act.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		// The new passcode is saved under the password key once the second entry matches.
		assertEquals("4321", prefs.getString("password", null));
	}

	@Test
	public void passcodeChangeAsksCurrentFirst() {
		prefs.edit().putString("password", "1111").commit();
		Activity act = Robolectric.buildActivity(SetAppPwdActivity.class,
				new Intent(app, SetAppPwdActivity.class).putExtra("isFromReset", true)).setup().get();
		// In reset mode the first entry must equal the current passcode; 2222 is refused.
		type(act, "2222");
		assertEquals("Wrong passcode", ShadowToast.getTextOfLatestToast());
		type(act, "2222");
		type(act, "2222");
		// Three wrong tries in a row neither finish the screen nor change the passcode.
		assertFalse(act.isFinishing());
		type(act, "1111");
		type(act, "5555");
		type(act, "5555");
		assertTrue(act.isFinishing());
		assertEquals("5555", prefs.getString("password", null));
	}

	@Test
	public void passcodeOverLockedAppLetsItThroughOnlyWhenRight() {
		prefs.edit().putString("password", "1234").putBoolean("vib_flag_app", true).commit();
		// The static pack field names the app being guarded, since this screen is opened without
		// an intent naming it.
		MyAppLockService.pack = "com.example.app";
		frontCamera();
		Activity act = Robolectric.buildActivity(AppLockActivity.class).setup().get();
		act.findViewById(R.id.key_9).performClick();
		// With vib_flag_app set, key presses vibrate; deleting the 9 leaves the entry empty, so
		// 1243 is read as a whole passcode.
		act.findViewById(R.id.key_del).performClick();
		assertTrue(shadowOf(app.getSystemService(android.os.Vibrator.class)).isVibrating());
		type(act, "1243");
		assertEquals("Wrong passcode", ShadowToast.getTextOfLatestToast());
		assertFalse(act.isFinishing());
		assertEquals(0, removeAppBroadcasts("com.example.app"));
		assertEquals(1, intruderPhotos("com.example.app"));
		type(act, "1234");
		assertTrue(act.isFinishing());
		assertEquals(1, removeAppBroadcasts("com.example.app"));
	}

	@Test
	public void wifiLockTurnsWifiBackOn() {
		// wifiDisabled records that Wi-Fi was turned off by the lock, so a right passcode turns it
		// back on and clears the flag.
		prefs.edit().putString("password", "1234").putBoolean("wifiDisabled", true).commit();
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wm.setWifiEnabled(false);
		Activity act = Robolectric.buildActivity(AppLockActivity.class,
				new Intent(app, AppLockActivity.class).putExtra("wifiLock", true)).setup().get();
		type(act, "1234");
		assertTrue(act.isFinishing());
		assertTrue(wm.isWifiEnabled());
		assertFalse(prefs.getBoolean("wifiDisabled", true));
	}

	@Test
	public void bluetoothTurnedOnIsCaughtAndRightEntryTurnsItBackOn() {
		prefs.edit().putString("password", "1234").putBoolean("btLock", true).commit();
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		bt.enable();
		new WifiBluetoothReceiver().onReceive(app, new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
		// Runs the receiver's posted work; Bluetooth is turned off and the lock screen is started
		// with btLock.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(bt.isEnabled());
		Intent lock = shadowOf(app).getNextStartedActivity();
		assertTrue(lock.getBooleanExtra("btLock", false));
		Activity act = Robolectric.buildActivity(AppLockActivity.class, lock).setup().get();
		type(act, "1234");
		assertTrue(bt.isEnabled());
		// btDisabled must be present and false, since the opposite default would fail the check.
		assertFalse(prefs.getBoolean("btDisabled", true));
	}

	@Test
	public void backGoesHome() {
		Activity act = Robolectric.buildActivity(AppLockActivity.class).setup().get();
		// Back goes to the home screen rather than to the locked app, and closes the lock screen.
		act.onBackPressed();
		Intent home = shadowOf(act).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertTrue(act.isFinishing());
	}

	@Test
	public void fakeCoverShownFirstAndSwipedAway() {
		prefs.edit().putBoolean("isFakeCover", true).commit();
		Activity act = Robolectric.buildActivity(AppLockActivity.class).setup().get();
		View cover = act.findViewById(R.id.lock_cover);
		assertEquals(View.VISIBLE, cover.getVisibility());
		View ok = act.findViewById(R.id.lock_cover_ok);
		ok.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 1, 10));
		// A short swipe from x 1 to x 20 leaves the cover in place.
		ok.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 20, 10));
		assertEquals(View.VISIBLE, cover.getVisibility());
		ok.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 1, 10));
		// A swipe across nearly the whole width of the button hides the cover while the lock
		// screen stays open.
		ok.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, ok.getWidth() - 1, 10));
		assertEquals(View.GONE, cover.getVisibility());
		assertFalse(act.isFinishing());
	}

	@Test
	public void forgotPatternSendsPendingIntent() {
		Intent reset = new Intent(app, ResetActivity.class).putExtra("isFromReset", true);
		// The PendingIntent wraps an explicit start of ResetActivity, which is what the forgot
		// link should send.
		PendingIntent pi = PendingIntent.getActivity(app, 12345, reset, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Activity act = Robolectric.buildActivity(LockPatternActivity.class, lockedPattern("com.example.app")
				.putExtra(LockPatternActivity.EXTRA_PENDING_INTENT_FORGOT_PATTERN, pi)).setup().get();
		act.findViewById(R.id.lock_pattern_forgot).performClick();
		assertTrue(act.isFinishing());
		Intent started = shadowOf(app).getNextStartedActivity();
		// Started intents with no component are skipped until the explicit one sent by the
		// PendingIntent is found.
		while (started != null && started.getComponent() == null) {
			started = shadowOf(app).getNextStartedActivity();
		}
		assertEquals(ResetActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra("isFromReset", false));
	}
}
