/*
 * Robolectric tests of the first-run set-up. A calculator started with empty preferences opens
 * StartSetPasswordActivity. That screen takes a password with its repeat, then, after a fade, a
 * security question and answer. Only the final save stores all three values and hands the password
 * back as the "pass" result extra. The second test checks that a mismatched repeat or a missing
 * question stops the flow with a toast and leaves no password stored.
 */
package calc.app.lock.photovideo.hidernew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

	@Test
	public void firstRunSetsPasswordQuestionAndAnswer() {
		Calculator_Activity calc = Robolectric.buildActivity(Calculator_Activity.class).setup().get();
		Intent next = shadowOf(calc).getNextStartedActivity();
		// With no preferences at all, the calculator's first started screen is the password
		// set-up.
		assertEquals(StartSetPasswordActivity.class.getName(), next.getComponent().getClassName());

		StartSetPasswordActivity start = Robolectric.buildActivity(StartSetPasswordActivity.class, next).setup().get();
		((EditText) start.findViewById(R.id.new_pwd)).setText("1234");
		((EditText) start.findViewById(R.id.repeat_pwd)).setText("1234");
		start.findViewById(R.id.create_btn).performClick();
		// Moves the main looper 400 ms ahead so that the fade after "create" finishes. Only then
		// is the question step llOp2 checked as visible.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // the fade-out
		assertEquals(View.VISIBLE, start.findViewById(R.id.llOp2).getVisibility());

		((EditText) start.findViewById(R.id.et_que)).setText("Pet?");
		((EditText) start.findViewById(R.id.et_ans)).setText("Rex");
		start.findViewById(R.id.save_btn).performClick();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(start);
		assertEquals("1234", prefs.getString("mpass", null));
		assertEquals("Pet?", prefs.getString("seq_question", null));
		assertEquals("Rex", prefs.getString("seq_answer", null));
		// On save, the screen finishes with RESULT_OK and the password in the "pass" extra, which
		// the calculator reads as its first-run result.
		assertTrue(start.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(start).getResultCode());
		assertEquals("1234", shadowOf(start).getResultIntent().getStringExtra("pass"));
	}

	@Test
	public void mismatchedOrEmptyStepsStoreNothing() {
		StartSetPasswordActivity start = Robolectric.buildActivity(StartSetPasswordActivity.class).setup().get();
		((EditText) start.findViewById(R.id.new_pwd)).setText("1234");
		((EditText) start.findViewById(R.id.repeat_pwd)).setText("4321");
		start.findViewById(R.id.create_btn).performClick();
		// Differing entries, 1234 against 4321, give this toast.
		assertEquals("Please reEnter Correct Password", ShadowToast.getTextOfLatestToast());

		((EditText) start.findViewById(R.id.repeat_pwd)).setText("1234");
		start.findViewById(R.id.create_btn).performClick();
		// Saving with an empty question gives a toast. mpass is still null afterwards, although
		// "create" had succeeded, so the password is written only by the final save.
		start.findViewById(R.id.save_btn).performClick();
		assertEquals("Please Enter Question", ShadowToast.getTextOfLatestToast());
		assertNull(PreferenceManager.getDefaultSharedPreferences(start).getString("mpass", null));
	}
}
