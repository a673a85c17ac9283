package calc.app.lock.photovideo.hidernew;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import calculator.applock.LockPatternActivity;
import calculator.applock.SetAppPwdActivity;

/**
 * Forgotten password: asks the security question set at first run. A right answer lets the user
 * set a new calculator password, or with isFromReset (the app lock's "forgot pattern") hands over
 * to creating a new app-lock pattern or passcode, whichever lock type is in use.
 */
public class ResetActivity extends Activity {

	SharedPreferences prefs;
	boolean isFromReset;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		isFromReset = getIntent().getBooleanExtra("isFromReset", false);

		final View llQuestion = findViewById(R.id.reset_llQuestion);
		final View llPassword = findViewById(R.id.reset_llPassword);
		final EditText answer = (EditText) findViewById(R.id.reset_etAnswer);
		final EditText newPwd = (EditText) findViewById(R.id.reset_etNew);
		final EditText repeatPwd = (EditText) findViewById(R.id.reset_etRepeat);
		((TextView) findViewById(R.id.reset_tvQuestion)).setText(prefs.getString("seq_question",
				"Doesn't save any question yet."));

		findViewById(R.id.reset_btnCheck).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String ans = answer.getText().toString().trim();
				if (ans.length() < 1) {
					showToast("Please Enter Answer");
				} else if (!ans.equalsIgnoreCase(prefs.getString("seq_answer", "").trim())) {
					showToast("Wrong answer");
				} else if (isFromReset) {
					if (prefs.getBoolean("isPattern", false)) {
						startActivity(new Intent(LockPatternActivity.ACTION_CREATE_PATTERN, null,
								getApplicationContext(), LockPatternActivity.class));
					} else {
						startActivity(new Intent(getApplicationContext(), SetAppPwdActivity.class));
					}
					finish();
				} else {
					llQuestion.setVisibility(View.GONE);
					llPassword.setVisibility(View.VISIBLE);
				}
			}
		});

		findViewById(R.id.reset_btnSave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String newP = newPwd.getText().toString();
				if (newP.length() < 1) {
					showToast("Please Enter New Password");
				} else if (!repeatPwd.getText().toString().equals(newP)) {
					showToast("Please reEnter Correct Password");
				} else {
					prefs.edit().putString("mpass", newP).commit();
					showToast("Password has been changed");
					startActivity(new Intent(getApplicationContext(), Calculator_Activity.class));
					finish();
				}
			}
		});
	}

	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
}
