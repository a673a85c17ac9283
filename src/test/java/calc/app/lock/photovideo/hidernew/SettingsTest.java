/*
 * Robolectric tests that drive the settings screen by clicking its rows and dialogs, then check
 * the values it writes to the default shared preferences and the intents it starts. Face-down
 * tests register a shadow accelerometer before building the activity. They then push z-axis
 * readings to every registered listener and read the next started activity. The helpers share one
 * application and one preferences object per test instance. `next` consumes each queued intent, so
 * every check pops exactly one start.
 */
package calc.app.lock.photovideo.hidernew;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import calculator.applock.ApplockSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Robolectric gives each test a fresh application, so these field initialisers bind the
	 * preferences of the current test's application.
	 */
	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	SettingActivity settings() {
		// `setup()` runs create, start, resume and the first layout, so views can be clicked as
		// soon as this returns.
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	void idle() {
		// Runs every task already posted to the paused main looper; tests call this after clicks
		// whose effects are posted rather than run at once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A single sensor object is used both for registration and for building events, so the events
	 * match the sensor the activity listens to.
	 */
	Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	void addAccelerometer() {
		// Must be called before the activity is built, because the face-down row checks for an
		// accelerometer when it is toggled.
		shadowOf(app.getSystemService(SensorManager.class)).addSensor(accel);
	}

	/**
	 * Positive z near 9.8 means the screen faces up and negative z means it faces down, by the
	 * Android sensor axis convention; the event goes to every listener currently registered with
	 * the shadow manager.
	 */
	void faceDown(float z) {
		shadowOf(app.getSystemService(SensorManager.class)).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accel, new float[] { 0, 0, z }).build());
	}

	/** Picks an action in AlertDialogRadio and presses OK. */
	void chooseAction(Activity a, int which) {
		// The dialog is shown through a fragment transaction, which is not committed until the
		// looper is idled, so the fragment lookup must come after `idle()`.
		a.findViewById(R.id.rlFaceDownAction).performClick();
		idle();
		AlertDialog d = (AlertDialog) ((DialogFragment) a.getFragmentManager().findFragmentByTag("alert_dialog_radio")).getDialog();
		// A null view is passed because only the position and id are needed to mark the radio
		// choice.
		d.getListView().performItemClick(null, which, which);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idles again so any follow-up dialog or label update posted by the OK handler has run
		// before the caller asserts.
		idle();
	}

	Intent next(Activity a) {
		// Returns null when nothing was started, and removes the intent it returns, so a second
		// call sees the next start or null.
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Toggling the row turns the preference on; choosing action 0 stores position 0 and the
	 * close-app marker. A face-up reading (+9.8) starts nothing, while a face-down reading (-9.6)
	 * starts the home screen.
	 */
	@Test
	public void faceDownToggleAndHomeAction() {
		addAccelerometer();
		SettingActivity a = settings();
		a.findViewById(R.id.rlFaceDown).performClick();
		assertTrue(prefs.getBoolean("faceDown", false));
		chooseAction(a, 0);
		assertEquals(0, prefs.getInt("selectedPos", -1));
		assertEquals("CLS_APP", prefs.getString("CloseAppIns", null));
		assertEquals("Go to home screen", ((TextView) a.findViewById(R.id.tvFDAction)).getText().toString());
		faceDown(9.8f);
		assertNull(next(a));
		faceDown(-9.6f);
		Intent home = next(a);
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		// Clicking the toggle button itself, not the row, also flips the preference, here back to
		// off.
		a.findViewById(R.id.face_btn).performClick();
		assertFalse(prefs.getBoolean("faceDown", true));
	}

	/**
	 * While the activity is stopped, a face-down reading starts nothing. After resume exactly one
	 * sensor listener is registered again. Clicking the row a second time turns the feature off,
	 * after which readings are ignored again.
	 */
	@Test
	public void faceDownListenerFollowsToggleAndStop() {
		addAccelerometer();
		ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
		SettingActivity a = c.get();
		a.findViewById(R.id.rlFaceDown).performClick();
		c.pause().stop();
		faceDown(-9.6f);
		assertNull(next(a));
		c.start().resume();
		assertEquals(1, shadowOf(app.getSystemService(SensorManager.class)).getListeners().size());
		a.findViewById(R.id.rlFaceDown).performClick();
		faceDown(-9.6f);
		assertNull(next(a));
		c.pause().stop().destroy();
	}

	/**
	 * No accelerometer is registered, so the toggle is refused with a toast and both the
	 * preference and the toggle button stay off.
	 */
	@Test
	public void faceDownWithoutAccelerometerStaysOff() {
		SettingActivity a = settings();
		a.findViewById(R.id.rlFaceDown).performClick();
		assertEquals("Accelerometer sensor is not preset to avail this function.", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs.getBoolean("faceDown", false));
		assertFalse(((android.widget.ToggleButton) a.findViewById(R.id.face_btn)).isChecked());
	}

	@Test
	public void anotherAppChosenFromListOpensOnFaceDown() {
		// Installs a package with a launcher activity so the app chooser can list it under its
		// label.
		PackageInfo pi = new PackageInfo();
		pi.packageName = "com.example.notes";
		pi.applicationInfo = new android.content.pm.ApplicationInfo();
		pi.applicationInfo.packageName = pi.packageName;
		pi.applicationInfo.nonLocalizedLabel = "Notes";
		shadowOf(app.getPackageManager()).installPackage(pi);
		ComponentName main = new ComponentName(pi.packageName, "com.example.notes.Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
		addAccelerometer();
		// The feature is switched on through preferences before the activity is built, so no
		// accelerometer toggle is needed here.
		prefs.edit().putBoolean("faceDown", true).commit();
		SettingActivity a = settings();
		chooseAction(a, 1);
		ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvApp);
		// Idled after fetching the list so the chooser rows are populated and laid out before they
		// are scanned.
		idle();
		int row = -1;
		// Rows are matched by label because the chooser lists every launchable app, and the
		// position of the installed one is not fixed.
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView label = (TextView) lv.getChildAt(i).findViewById(R.id.tvChooserLabel);
			if (label.getText().toString().equals("Notes"))
				row = i;
		}
		assertTrue(row >= 0);
		lv.performItemClick(lv.getChildAt(row), row, row);
		assertEquals("com.example.notes", prefs.getString("Package_Name", null));
		assertEquals("Notes", prefs.getString("app_name", null));
		assertEquals(1, prefs.getInt("selectedPos", -1));
		assertEquals("Open another app: Notes", ((TextView) a.findViewById(R.id.tvFDAction)).getText().toString());
		faceDown(-9.6f);
		// The face-down action launches the stored package's launcher component, not just the
		// package.
		assertEquals(main, next(a).getComponent());
	}

	@Test
	public void websiteCheckedAndOpenedOnFaceDown() {
		addAccelerometer();
		prefs.edit().putBoolean("faceDown", true).commit();
		SettingActivity a = settings();
		chooseAction(a, 2);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		EditText input = (EditText) shadowOf(d).getView();
		input.setText("not a url");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("INVALID URL", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
		assertFalse(prefs.contains("URL_Name"));
		input.setText("example.com");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertFalse(d.isShowing());
		assertEquals("http://example.com", prefs.getString("URL_Name", null));
		assertEquals(2, prefs.getInt("selectedPos", -1));
		faceDown(-9.6f);
		Intent view = next(a);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.com", view.getDataString());
	}

	/**
	 * Each row flips its own boolean preference. Clicking all three rows a second time turns every
	 * one back off.
	 */
	@Test
	public void nightModeEqualAndShakeToggles() {
		SettingActivity a = settings();
		a.findViewById(R.id.rlNightMode).performClick();
		assertTrue(prefs.getBoolean("isNightMode", false));
		assertEquals(View.VISIBLE, a.findViewById(R.id.viewNightMode).getVisibility());
		a.findViewById(R.id.rlEqual).performClick();
		assertTrue(prefs.getBoolean("needEqual", false));
		assertEquals("Remember to press = button after enter correct password into calculator", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.rlshake).performClick();
		assertTrue(prefs.getBoolean("shake", false));
		for (int id : new int[] { R.id.rlNightMode, R.id.rlEqual, R.id.rlshake })
			a.findViewById(id).performClick();
		assertFalse(prefs.getBoolean("isNightMode", true));
		assertFalse(prefs.getBoolean("needEqual", true));
		assertFalse(prefs.getBoolean("shake", true));
	}

	@Test
	public void slideshowIntervalChosen() {
		SettingActivity a = settings();
		// With no stored interval the label shows the 2-second default.
		assertEquals("2 sec", ((TextView) a.findViewById(R.id.tvIntervalTime)).getText().toString());
		a.findViewById(R.id.rl_interval).performClick();
		// The `lv33` row of the interval dialog stands for 4 seconds: it stores 4, updates the
		// label and dismisses the dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.lv33).performClick();
		assertEquals(4, prefs.getInt("interval", 0));
		assertEquals("4 sec", ((TextView) a.findViewById(R.id.tvIntervalTime)).getText().toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Without a secure keyguard and an enrolled fingerprint, the button is disabled and clicking
	 * the row only shows a hint toast.
	 */
	@Test
	public void fingerprintDisabledWithHintUnlessEnrolled() {
		SettingActivity a = settings();
		assertFalse(a.findViewById(R.id.finger_btn).isEnabled());
		a.findViewById(R.id.rlFingerMode).performClick();
		assertEquals("Please set atLeast one fingerprint on your phone", ShadowToast.getTextOfLatestToast());
		shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
		ShadowFingerprintManager fp = Shadow.extract(app.getSystemService(FingerprintManager.class));
		fp.setIsHardwareDetected(true);
		fp.setDefaultFingerprints(1);
		// A fresh activity is built because the first one was created before the keyguard and
		// fingerprint state changed.
		a = settings();
		a.findViewById(R.id.rlFingerMode).performClick();
		assertTrue(prefs.getBoolean("isFinger", false));
		assertEquals("Fingerprint enabled for calculator and App lock", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The settings row opens the protection screen and clears `isNew`. There, cancelling the
	 * device-admin request shows a toast and leaves `uninstall` false. Accepting it while the
	 * admin is active sets `uninstall` to true.
	 */
	@Test
	public void uninstallProtectionAsksDeviceAdmin() {
		SettingActivity s = settings();
		s.findViewById(R.id.rl_uninstall_protection).performClick();
		assertEquals(UninstallProtectionActivity.class.getName(), next(s).getComponent().getClassName());
		assertFalse(prefs.getBoolean("isNew", true));

		UninstallProtectionActivity a = Robolectric.buildActivity(UninstallProtectionActivity.class).setup().get();
		ComponentName admin = new ComponentName(a, MyAdmin.class);
		a.findViewById(R.id.rlstart).performClick();
		Intent ask = next(a);
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
		assertEquals(admin, ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
		shadowOf(a).receiveResult(ask, Activity.RESULT_CANCELED, null);
		assertEquals("Without permission Protection will not work", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs.getBoolean("uninstall", true));

		a.findViewById(R.id.rlstart).performClick();
		ask = next(a);
		DevicePolicyManager dpm = a.getSystemService(DevicePolicyManager.class);
		// The admin is marked active in the shadow policy manager before the OK result is
		// delivered, so the activity and `dpm` both see it as active.
		shadowOf(dpm).setActiveAdmin(admin);
		shadowOf(a).receiveResult(ask, Activity.RESULT_OK, null);
		assertTrue(prefs.getBoolean("uninstall", false));
		assertTrue(dpm.isAdminActive(admin));
	}

	@Test
	public void recoveryHintDialogStoresDontShow() {
		SettingActivity a = settings();
		a.findViewById(R.id.rl_recovery_hint).performClick();
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		// Checking the toggle before pressing the button is what makes the dialog store the forget
		// flag and clear the show flag.
		d.findViewById(R.id.toggleButton1).performClick();
		d.findViewById(R.id.button1).performClick();
		assertTrue(prefs.getBoolean("forgetHintNew", false));
		assertFalse(prefs.getBoolean("showHinttNew", true));
		assertFalse(d.isShowing());
	}

	/**
	 * Each row starts its own screen or intent and is checked with one `next` call. The recovery
	 * row's result handler rereads the stored email into `textView5`.
	 */
	@Test
	public void rowsStartTheirScreensAndIntents() {
		SettingActivity a = settings();
		a.findViewById(R.id.rl_rateApp).performClick();
		// The rate link is built from this app's own package name.
		assertEquals("https://play.google.com/store/apps/details?id=" + a.getPackageName(), next(a).getDataString());
		a.findViewById(R.id.rl_shareApp).performClick();
		Intent share = next(a);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + a.getPackageName()));
		a.findViewById(R.id.rl_privacyPolicy).performClick();
		assertEquals(a.getString(R.string.policy), next(a).getDataString());
		a.findViewById(R.id.btnApplocksettings).performClick();
		assertEquals(ApplockSettingActivity.class.getName(), next(a).getComponent().getClassName());
		a.findViewById(R.id.rl_changePassword).performClick();
		assertEquals(ChangePasscodeActivity.class.getName(), next(a).getComponent().getClassName());
		a.findViewById(R.id.rl_recovery).performClick();
		Intent email = next(a);
		assertEquals(SetEmailActivity.class.getName(), email.getComponent().getClassName());
		assertTrue(email.getBooleanExtra("fromReset", false));
		// The email is written before the result is delivered, because the result handler reads it
		// from preferences.
		prefs.edit().putString("regEmail", "me@example.com").commit();
		shadowOf(a).receiveResult(email, Activity.RESULT_OK, null);
		assertEquals("me@example.com", ((TextView) a.findViewById(R.id.textView5)).getText().toString());
	}
}
