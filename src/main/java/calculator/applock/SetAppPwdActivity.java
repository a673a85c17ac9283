package calculator.applock;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import calc.app.lock.photovideo.hidernew.R;

/**
 * Creates the 4-digit app-lock passcode ("password"), entered twice, and gives RESULT_OK. With
 * isFromReset (a change from ApplockSettingActivity) the current passcode is asked first.
 */
public class SetAppPwdActivity extends Activity {
	SharedPreferences prefs;
	TextView tvTitle, tvCode;
	final StringBuilder code = new StringBuilder();
	boolean askCurrent;
	/** The first entry of the new passcode, waiting to be confirmed. */
	String first;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_app_pwd);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		askCurrent = getIntent().getBooleanExtra("isFromReset", false);
		tvTitle = findViewById(R.id.lock_title);
		tvCode = findViewById(R.id.lock_code);
		tvTitle.setText(askCurrent ? "Enter current passcode" : "Enter new passcode");
	}

	/** The keypad's keys (android:onClick in lock_keypad). */
	public void onKey(View v) {
		LockScreen.typeKey(v, code);
		if (code.length() == 4) {
			String entered = code.toString();
			code.setLength(0);
			if (askCurrent) {
				if (entered.equals(prefs.getString("password", null))) {
					askCurrent = false;
					tvTitle.setText("Enter new passcode");
				} else {
					Toast.makeText(this, "Wrong passcode", Toast.LENGTH_SHORT).show();
				}
			} else if (first == null) {
				first = entered;
				tvTitle.setText("Confirm new passcode");
			} else if (first.equals(entered)) {
				prefs.edit().putString("password", entered).commit();
				setResult(RESULT_OK);
				finish();
				return;
			} else {
				first = null;
				tvTitle.setText("Enter new passcode");
				Toast.makeText(this, "Passcodes did not match", Toast.LENGTH_SHORT).show();
			}
		}
		tvCode.setText("****".substring(0, code.length()));
	}
}
