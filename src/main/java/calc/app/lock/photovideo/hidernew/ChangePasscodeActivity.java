package calc.app.lock.photovideo.hidernew;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/** Settings' change-password row: the old calculator password, then the new one twice. */
public class ChangePasscodeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_passcode);

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		final EditText oldPwd = (EditText) findViewById(R.id.change_etOld);
		final EditText newPwd = (EditText) findViewById(R.id.change_etNew);
		final EditText repeatPwd = (EditText) findViewById(R.id.change_etRepeat);

		findViewById(R.id.change_btnSave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String newP = newPwd.getText().toString();
				if (!oldPwd.getText().toString().equals(prefs.getString("mpass", "0000"))) {
					showToast("Old password is wrong");
				} else if (newP.length() < 1) {
					showToast("Please Enter New Password");
				} else if (!repeatPwd.getText().toString().equals(newP)) {
					showToast("Please reEnter Correct Password");
				} else {
					prefs.edit().putString("mpass", newP).commit();
					showToast("Password has been changed");
					finish();
				}
			}
		});
	}

	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
}
