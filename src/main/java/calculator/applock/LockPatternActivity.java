/*
 * Drives a PatternView through its listener callbacks: onCellAdded gives key feedback for each
 * dot, and onPatternDetected either runs the two-step create flow or compares the drawing with the
 * pattern kept in the default preferences. Between drawings the only carried state is
 * firstPattern. Mode, lock target and stealth are read once from the launching intent in onCreate,
 * so they hold for the activity's whole life. As a lock, a right pattern goes through
 * LockScreen.letThrough, a wrong one is reported to AppIntruderActivity, and back or forgot leave
 * for the home screen.
 */
package calculator.applock;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import calc.app.lock.photovideo.hidernew.AppIntruderActivity;
import calc.app.lock.photovideo.hidernew.R;

/**
 * The pattern screen. ACTION_CREATE_PATTERN takes a pattern drawn twice and stores it;
 * ACTION_COMPARE_PATTERN gives RESULT_OK once the stored pattern is drawn. With isFromLock it is
 * the lock over packName (or Wi-Fi / Bluetooth with wifiLock / btLock).
 */
public class LockPatternActivity extends Activity implements PatternView.OnPatternListener {
	public static final String ACTION_CREATE_PATTERN = "calculator.applock.CREATE_PATTERN";
	public static final String ACTION_COMPARE_PATTERN = "calculator.applock.COMPARE_PATTERN";
	public static final String EXTRA_PENDING_INTENT_FORGOT_PATTERN = "calculator.applock.PENDING_INTENT_FORGOT_PATTERN";
	/** Preference holding the pattern as its cell numbers, e.g. "0125". */
	static final String PREF_PATTERN = "com.daltenia.AppLock.Utils.pattern_arry";

	SharedPreferences prefs;
	PatternView patternView;
	TextView tvMessage;
	/**
	 * isCreate comes only from the intent action, so any other action, or none, gives compare
	 * mode.
	 */
	boolean isCreate, isFromLock, wifiLock, btLock;
	String packName, appName;
	/** The first drawing while creating, waiting to be confirmed. */
	String firstPattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_pattern);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Intent intent = getIntent();
		isCreate = ACTION_CREATE_PATTERN.equals(intent.getAction());
		isFromLock = intent.getBooleanExtra("isFromLock", false);
		wifiLock = intent.getBooleanExtra("wifiLock", false);
		btLock = intent.getBooleanExtra("btLock", false);
		packName = intent.getStringExtra("packName");
		appName = LockScreen.appName(this, packName);

		tvMessage = findViewById(R.id.lock_pattern_msg);
		tvMessage.setText(isCreate ? "Draw an unlock pattern"
				: intent.getBooleanExtra("fromReset", false) ? "Draw your current pattern" : "Draw your pattern");
		patternView = findViewById(R.id.lock_pattern_view);
		// Stealth only hides the drawing inside PatternView; the messages here still show.
		patternView.setInStealthMode(intent.getBooleanExtra("isStealthMode", false));
		patternView.setOnPatternListener(this);

		// The forgot button stays hidden unless the caller passes a PendingIntent, and sending
		// that intent is all the button does before this screen finishes.
		final PendingIntent forgot = intent.getParcelableExtra(EXTRA_PENDING_INTENT_FORGOT_PATTERN);
		if (forgot != null) {
			View btnForgot = findViewById(R.id.lock_pattern_forgot);
			btnForgot.setVisibility(View.VISIBLE);
			btnForgot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Home first, so the reset screen comes up over it and not the locked app.
					if (isFromLock) {
						LockScreen.goHome(LockPatternActivity.this);
					}
					try {
						forgot.send();
					} catch (PendingIntent.CanceledException e) {
						e.printStackTrace();
					}
					finish();
				}
			});
		}

		LockScreen.setBackground(this, findViewById(R.id.lock_root));
		if (isFromLock) {
			LockScreen.showFakeCover(this, appName);
		}
	}

	@Override
	public void onCellAdded() {
		LockScreen.keyFeedback(this);
	}

	@Override
	public void onPatternDetected(String pattern) {
		if (isCreate) {
			// Only the first drawing has a length check; the confirming one just has to equal
			// firstPattern, which already passed it.
			if (firstPattern == null && pattern.length() < 4) {
				tvMessage.setText("Connect at least 4 dots, try again");
			} else if (firstPattern == null) {
				firstPattern = pattern;
				tvMessage.setText("Draw pattern again to confirm");
			} else if (firstPattern.equals(pattern)) {
				// commit writes synchronously, so the pattern is stored before RESULT_OK reaches
				// the caller.
				prefs.edit().putString(PREF_PATTERN, pattern).commit();
				setResult(RESULT_OK);
				finish();
				return;
			} else {
				// A mismatch drops the first drawing, so creation starts over from the beginning.
				firstPattern = null;
				tvMessage.setText("Patterns did not match, draw an unlock pattern");
			}
		} else if (pattern.equals(prefs.getString(PREF_PATTERN, null))) {
			setResult(RESULT_OK);
			if (isFromLock) {
				LockScreen.letThrough(this, packName, wifiLock, btLock);
			} else {
				finish();
			}
			return;
		} else {
			tvMessage.setText("Wrong pattern, try again");
			if (isFromLock) {
				AppIntruderActivity.onWrongEntry(this, appName);
			}
		}
		// Each outcome that keeps this screen open clears the drawing for the next drag; the
		// success paths return before reaching this.
		patternView.clearPattern();
	}

	@Override
	public void onBackPressed() {
		// As a lock, back goes home instead of revealing the locked app underneath.
		if (isFromLock) {
			LockScreen.goHome(this);
		} else {
			super.onBackPressed();
		}
	}
}
