/*
 * Robolectric tests drive the calculator screen and its recovery screens the way a user would:
 * they click views by id, then read the display text, the latest toast, the activities started and
 * the default SharedPreferences. calc() writes the shared settings (first run done, password 1234,
 * plus any named boolean flags) before it builds the activity, so that onCreate sees them. next()
 * reports which screen was opened. The tests cover plain arithmetic, the ways the password opens
 * the vault (at once, after "=", by shake, by fingerprint), the colour chooser, a reset through
 * the secret code, a password change and the recovery e-mail.
 */
package calc.app.lock.photovideo.hidernew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import calculator.applock.ListApplicationActivity;
import calculator.applock.LockPatternActivity;

import com.standin.keystore.AndroidKeyStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

	/**
	 * The application context. Every activity in a test reads the same default preferences through
	 * it.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

	/** A calculator past its first run, password 1234, with the given boolean settings on. */
	private Calculator_Activity calc(String... settingsOn) {
		// With isFirstTime false the calculator does not start the set-password screen, which
		// reversedFirstRunPasswordOpensAppLock relies on when it leaves this key out.
		SharedPreferences.Editor e = prefs.edit().putBoolean("isFirstTime", false).putString("mpass", "1234");
		for (String s : settingsOn) {
			e.putBoolean(s, true);
		}
		// commit() writes the values synchronously, so the activity built on the next line reads
		// them in onCreate.
		e.commit();
		return Robolectric.buildActivity(Calculator_Activity.class).setup().get();
	}

	/**
	 * Clicks the views in the given order. An id missing from the layout makes findViewById return
	 * null, and the click then throws.
	 */
	private static void press(Activity a, int... ids) {
		for (int id : ids) {
			a.findViewById(id).performClick();
		}
	}

	private static String display(Activity a) {
		return ((EditText) a.findViewById(R.id.ans_edittext)).getText().toString();
	}

	/** The next screen started, past the calculator's permission request. */
	private static String next(Activity a) {
		// Each call uses up the intents it reads. It returns null once nothing more was started,
		// so assertNull(next(a)) means no further screen was opened.
		Intent i;
		do {
			i = shadowOf(a).getNextStartedActivity();
		} while (i != null && i.getComponent() == null);
		return i == null ? null : i.getComponent().getClassName();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void arithmetic() {
		Calculator_Activity a = calc();
		// 12 + 3 = 15. Each later case starts with reset_btn so that it does not go on from the
		// previous result.
		press(a, R.id.char1, R.id.char2, R.id.plus_btn, R.id.char3, R.id.equal_btn);
		assertEquals("15", display(a));
		press(a, R.id.reset_btn, R.id.char9, R.id.minus_btn, R.id.char4, R.id.equal_btn);
		assertEquals("5", display(a));
		press(a, R.id.reset_btn, R.id.char6, R.id.multiply_btn, R.id.char7, R.id.equal_btn);
		assertEquals("42", display(a));
		// 9 / 2 gives 4.5, so division does not truncate to an integer.
		press(a, R.id.reset_btn, R.id.char9, R.id.divide_btn, R.id.char2, R.id.equal_btn);
		assertEquals("4.5", display(a));
		press(a, R.id.reset_btn, R.id.char1);
		((ViewGroup) a.findViewById(R.id.char3).getParent()).getChildAt(3).performClick(); // "."
		press(a, R.id.char5, R.id.plus_btn, R.id.char2, R.id.equal_btn);
		// 1.5 + 2 = 3.5.
		assertEquals("3.5", display(a));
		press(a, R.id.reset_btn, R.id.char7, R.id.char8, R.id.char9, R.id.del_btn);
		assertEquals("78", display(a));
		// The key already reads 78. Deleting both digits and one more leaves "0" instead of an
		// empty display.
		press(a, R.id.del_btn, R.id.del_btn, R.id.del_btn);
		assertEquals("0", display(a));
		// None of these results equals the password 1234, so no screen is started.
		assertNull(next(a));
	}

	@Test
	public void calculationNotPossible() {
		Calculator_Activity a = calc();
		// 7 and then delete leaves the display empty of digits. An operator typed in that state
		// only gives the toast.
		press(a, R.id.char7, R.id.del_btn, R.id.multiply_btn);
		assertEquals("this calculation not possible", ShadowToast.getTextOfLatestToast());
		press(a, R.id.char2, R.id.equal_btn);
		// The failed operator leaves no pending operation behind, so typing 2 and "=" shows just
		// 2.
		assertEquals("2", display(a));
	}

	@Test
	public void passwordOpensVaultAtOnce() {
		Calculator_Activity a = calc();
		// Typing the four password digits opens the vault straight away, with no "=" press, and
		// the calculator finishes.
		press(a, R.id.char1, R.id.char2, R.id.char3, R.id.char4);
		assertEquals(MainActivity.class.getName(), next(a));
		assertTrue(a.isFinishing());
		// A calculation whose result is the password opens the vault once.
		Calculator_Activity b = calc();
		// 1000 + 234 = 1234 equals the password. The second next() returning null shows that the
		// vault is started only once, not once for the typed result and again for "=".
		press(b, R.id.char1, R.id.char0, R.id.char0, R.id.char0, R.id.plus_btn, R.id.char2, R.id.char3,
				R.id.char4, R.id.equal_btn);
		assertEquals(MainActivity.class.getName(), next(b));
		assertNull(next(b));
	}

	@Test
	public void passwordNeedsEqualWhenSet() {
		Calculator_Activity a = calc("needEqual");
		press(a, R.id.char1, R.id.char2, R.id.char3, R.id.char4);
		// With needEqual on, the typed password alone starts nothing.
		assertNull(next(a));
		press(a, R.id.equal_btn);
		assertEquals(MainActivity.class.getName(), next(a));
	}

	@Test
	public void reversedFirstRunPasswordOpensAppLock() {
		// No preferences are seeded here, so the first start launches the set-password screen. Its
		// result hands back password 5678.
		Calculator_Activity a = Robolectric.buildActivity(Calculator_Activity.class).setup().get();
		Intent setPassword = shadowOf(a).getNextStartedActivity();
		shadowOf(a).receiveResult(setPassword, Activity.RESULT_OK, new Intent().putExtra("pass", "5678"));
		// 8765 is 5678 typed backwards. That opens the app-lock list rather than the vault.
		press(a, R.id.char8, R.id.char7, R.id.char6, R.id.char5);
		assertEquals(ListApplicationActivity.class.getName(), next(a));
	}

	@Test
	public void shakeAfterPasswordOpensVault() {
		Calculator_Activity.ShakeDetector.destroy();
		SensorManager sm = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadowSm = shadowOf(sm);
		shadowSm.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		Calculator_Activity a = calc("shake");
		// The password is typed with one correction, 1234 then delete then 4, and the display
		// still ends on 1234. With shake on, this registers exactly one accelerometer listener
		// instead of opening the vault.
		press(a, R.id.char1, R.id.char2, R.id.char3, R.id.char4, R.id.del_btn, R.id.char4);
		assertEquals(1, shadowSm.getListeners().size());
		assertNull(next(a));
		// Six readings that swap between +5 and -5 on all three axes, with timestamps 1000 to
		// 6000, count as the shake that opens the vault.
		for (int i = 0; i < 6; i++) {
			float v = i % 2 == 0 ? 5f : -5f;
			shadowSm.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
					.setValues(new float[] {v, v, v}).setTimestamp(1000L * (i + 1)).build());
		}
		assertEquals(MainActivity.class.getName(), next(a));
	}

	@Test
	public void fingerprintUnlocks() {
		// The key store provider is installed before the fingerprint set-up runs in the activity.
		AndroidKeyStoreProvider.install();
		ShadowFingerprintManager fm = Shadow.extract(ctx.getSystemService(Context.FINGERPRINT_SERVICE));
		fm.setIsHardwareDetected(true);
		// One enrolled fingerprint, detected hardware and a secure keyguard are the three
		// conditions under which the hint toast appears.
		fm.setDefaultFingerprints(1);
		shadowOf((KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
		Calculator_Activity a = calc("isFinger");
		assertEquals("Hint: you can also use fingerprint", ShadowToast.getTextOfLatestToast());
		fm.authenticationFails();
		// A failed fingerprint vibrates for 100 ms through the activity's vb vibrator and opens
		// nothing.
		assertEquals(100L, ((ShadowVibrator) shadowOf(a.vb)).getMilliseconds());
		assertNull(next(a));
		fm.authenticationSucceeds();
		assertEquals(MainActivity.class.getName(), next(a));
	}

	@Test
	public void fingerprintUnavailableSaysSo() {
		calc("isFinger");
		// Without detected hardware, the first toast names the missing hardware.
		assertEquals("FingerPrint Hardware not found", ShadowToast.getTextOfLatestToast());
		AndroidKeyStoreProvider.install();
		((ShadowFingerprintManager) Shadow.extract(ctx.getSystemService(Context.FINGERPRINT_SERVICE))).setIsHardwareDetected(true);
		shadowOf((KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
		// With hardware and a secure keyguard but no enrolled fingerprints set, the toast asks the
		// user to register one.
		calc("isFinger");
		assertEquals("Register at least one fingerprint in Settings", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void colourChooserColoursTheDisplay() {
		Calculator_Activity a = calc();
		press(a, R.id.rlColor);
		Dialog d = ShadowDialog.getLatestDialog();
		GridView grid = (GridView) d.findViewById(R.id.grid);
		// Each circle keeps its own colour once the next one is drawn.
		ViewGroup first = (ViewGroup) grid.getAdapter().getView(0, null, grid);
		grid.getAdapter().getView(1, null, grid);
		assertEquals(a.color1[0],
				((GradientDrawable) first.getChildAt(0).getBackground()).getColor().getDefaultColor());
		// Clicking position 2 closes the dialog and stores that colour under CalcColor. A
		// calculator built afterwards paints rlAnswer with the same stored int.
		grid.performItemClick(null, 2, 2);
		assertFalse(d.isShowing());
		assertEquals(-1294214, prefs.getInt("CalcColor", 0));
		Calculator_Activity again = calc();
		assertEquals(-1294214, ((ColorDrawable) again.findViewById(R.id.rlAnswer).getBackground()).getColor());
	}

	@Test
	public void resetThroughSecretCode() {
		prefs.edit().putString("seq_question", "First pet?").putString("seq_answer", "Rex").commit();
		Calculator_Activity a = calc();
		// The digits 00112233 followed by "=" start the reset screen instead of computing.
		press(a, R.id.char0, R.id.char0, R.id.char1, R.id.char1, R.id.char2, R.id.char2, R.id.char3,
				R.id.char3, R.id.equal_btn);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ResetActivity.class.getName(), i.getComponent().getClassName());
		ResetActivity r = Robolectric.buildActivity(ResetActivity.class, i).setup().get();
		assertEquals("First pet?", ((TextView) r.findViewById(R.id.reset_tvQuestion)).getText().toString());
		// A wrong answer gives a toast. The lowercase "rex" still passes the check against the
		// stored "Rex", because the following save goes through.
		type(r, R.id.reset_etAnswer, "Tom");
		press(r, R.id.reset_btnCheck);
		assertEquals("Wrong answer", ShadowToast.getTextOfLatestToast());
		type(r, R.id.reset_etAnswer, "rex");
		press(r, R.id.reset_btnCheck);
		type(r, R.id.reset_etNew, "2468");
		type(r, R.id.reset_etRepeat, "2468");
		press(r, R.id.reset_btnSave);
		// The new password replaces mpass, and the reset screen returns to the calculator.
		assertEquals("2468", prefs.getString("mpass", null));
		assertEquals(Calculator_Activity.class.getName(), next(r));
	}

	@Test
	public void forgottenPatternLeadsToNewPattern() {
		// With isPattern on and isFromReset given, a correct answer starts the pattern screen in
		// create mode and the reset screen finishes.
		prefs.edit().putString("seq_answer", "Rex").putBoolean("isPattern", true).commit();
		ResetActivity r = Robolectric.buildActivity(ResetActivity.class,
				new Intent(ctx, ResetActivity.class).putExtra("isFromReset", true)).setup().get();
		type(r, R.id.reset_etAnswer, "Rex");
		press(r, R.id.reset_btnCheck);
		Intent i = shadowOf(r).getNextStartedActivity();
		assertEquals(LockPatternActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(LockPatternActivity.ACTION_CREATE_PATTERN, i.getAction());
		assertTrue(r.isFinishing());
	}

	@Test
	public void changePassword() {
		prefs.edit().putString("mpass", "1234").commit();
		ChangePasscodeActivity c = Robolectric.buildActivity(ChangePasscodeActivity.class).setup().get();
		type(c, R.id.change_etOld, "9999");
		type(c, R.id.change_etNew, "1357");
		type(c, R.id.change_etRepeat, "1357");
		press(c, R.id.change_btnSave);
		// A wrong old password gives a toast and stores nothing. Only the correct old password,
		// with matching new entries, saves 1357 and closes the screen.
		assertEquals("Old password is wrong", ShadowToast.getTextOfLatestToast());
		type(c, R.id.change_etOld, "1234");
		press(c, R.id.change_btnSave);
		assertEquals("1357", prefs.getString("mpass", null));
		assertTrue(c.isFinishing());
	}

	@Test
	public void recoveryEmail() {
		SetEmailActivity s = Robolectric.buildActivity(SetEmailActivity.class,
				new Intent(ctx, SetEmailActivity.class).putExtra("fromReset", true)).setup().get();
		// An invalid address gives a toast and the screen stays open. A valid one is stored under
		// regEmail and the screen returns RESULT_OK.
		type(s, R.id.email_etEmail, "not-an-address");
		press(s, R.id.email_btnSave);
		assertEquals("Please enter a valid e-mail address", ShadowToast.getTextOfLatestToast());
		assertFalse(s.isFinishing());
		type(s, R.id.email_etEmail, "me@example.com");
		press(s, R.id.email_btnSave);
		assertEquals("me@example.com", prefs.getString("regEmail", null));
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
	}
}
