package calc.app.lock.photovideo.hidernew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

	@Test
	public void firstRunStartsPasswordSetup() {
		ActivityController<Calculator_Activity> calc = Robolectric.buildActivity(Calculator_Activity.class).setup();
		Intent next = shadowOf(calc.get()).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(StartSetPasswordActivity.class.getName(), next.getComponent().getClassName());
	}
}
