package calculator.applock;

import android.app.Activity;

public class LockPatternActivity extends Activity {
	public static final String ACTION_CREATE_PATTERN = "calculator.applock.CREATE_PATTERN";
	public static final String ACTION_COMPARE_PATTERN = "calculator.applock.COMPARE_PATTERN";
	public static final String EXTRA_PENDING_INTENT_FORGOT_PATTERN = "calculator.applock.PENDING_INTENT_FORGOT_PATTERN";
}
