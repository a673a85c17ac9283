package calc.app.lock.photovideo.hidernew;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/** Settings' recovery row: stores a valid e-mail address as regEmail and returns RESULT_OK. */
public class SetEmailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_email);

		final EditText email = (EditText) findViewById(R.id.email_etEmail);

		findViewById(R.id.email_btnSave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mail = email.getText().toString().trim();
				if (!Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
					Toast.makeText(getApplicationContext(), "Please enter a valid e-mail address",
							Toast.LENGTH_SHORT).show();
				} else {
					PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
							.putString("regEmail", mail).commit();
					setResult(RESULT_OK);
					finish();
				}
			}
		});
	}
}
