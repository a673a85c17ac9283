/*
 * Collects a new password with its repeat, then a security question and answer, on two panels of
 * one screen, and stores all three in the default shared preferences. The create button's listener
 * checks that both password fields are filled and match, keeps the password in the activity field
 * newP, and fades the first panel out and the second in. The save button's listener checks that
 * question and answer are not blank, writes question, answer and newP in one commit, and returns
 * the password to the caller as the "pass" extra with RESULT_OK. Save reads newP, so it relies on
 * a successful create step having run first.
 */
package calc.app.lock.photovideo.hidernew;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

public class StartSetPasswordActivity extends Activity {

	/**
	 * newP keeps the password from the last create click and is what save stores; rptP only serves
	 * the equality check.
	 */
	String newP, rptP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The save listener uses this one editor, so nothing reaches the preferences until its
		// commit.
		final SharedPreferences.Editor edit = prefs.edit();

		final EditText newPwd = (EditText) findViewById(R.id.new_pwd);
		final EditText repeatPwd = (EditText) findViewById(R.id.repeat_pwd);
		final EditText question = (EditText) findViewById(R.id.et_que);
		final EditText answer = (EditText) findViewById(R.id.et_ans);
		final LinearLayout llOp1 = (LinearLayout)findViewById(R.id.llOp1);
		final LinearLayout llOp2 = (LinearLayout)findViewById(R.id.llOp2);

		ImageView create_btn = (ImageView) findViewById(R.id.create_btn);
		ImageView save_btn = (ImageView) findViewById(R.id.save_btn);

		// The typeface is cached in the static Utils.tf and is read from assets only when nothing
		// has set it yet.
		if (Utils.tf == null)
			Utils.tf = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Medium.otf");

		create_btn.setOnClickListener(new CreateClickListener(newPwd, repeatPwd,llOp1,llOp2));

		save_btn.setOnClickListener(new SaveClickListener(question, answer, edit));
	}

	class SaveClickListener implements View.OnClickListener{

		private final EditText question;
		private final EditText answer;
		private final SharedPreferences.Editor edit;

		SaveClickListener(EditText question, EditText answer, SharedPreferences.Editor edit) {
			this.question = question;
			this.answer = answer;
			this.edit = edit;
		}

		@Override
		public void onClick(View v) {

			String que = question.getText().toString();
			String ans = answer.getText().toString();

			// Question and answer are trimmed only for this emptiness check and are stored as
			// typed, so "  " is rejected but " Pet? " is saved with its spaces.
			if (que.trim().length() < 1) {
				showToast("Please Enter Question");
			} else if (ans.trim().length() < 1) {
				showToast("Please Enter Answer");
			} else {

				edit.putString("seq_question", que);
				edit.putString("seq_answer", ans);
				edit.putString("mpass", newP);
				// commit writes synchronously, so the values are stored before the result is set
				// and the screen finishes.
				edit.commit();
				Intent resultIntent = new Intent();
				resultIntent.putExtra("pass", newP);

				setResult(Activity.RESULT_OK, resultIntent);
				finish();
			}

		}
	}

	class CreateClickListener implements View.OnClickListener{

		private final EditText newPwd;
		private final EditText repeatPwd;
		private final LinearLayout llOp1;
		private final LinearLayout llOp2;

		CreateClickListener(EditText newPwd, EditText repeatPwd, LinearLayout llOp1, LinearLayout llOp2) {
			this.newPwd = newPwd;
			this.repeatPwd = repeatPwd;
			this.llOp1 = llOp1;
			this.llOp2 = llOp2;
		}

		@Override
		public void onClick(View v) {
			newP = newPwd.getText().toString();
			rptP = repeatPwd.getText().toString();
			// Unlike the question checks, these are not trimmed, so a single space counts as a
			// password, and the match is exact and case-sensitive.
			if (newP.length() < 1) {
				showToast("Please Enter New Password");
			} else if (rptP.length() < 1) {
				showToast("Please reEnter Password");
			} else if (rptP.equals(newP)) {
				Animation fadeOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
				// The fade-in is handed to the end listener so the second panel starts animating
				// only after the first has finished fading out.
				Animation fadeInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
				fadeOutAnim.setAnimationListener(new AnimationEndListener(llOp1, llOp2, fadeInAnim));
				llOp1.startAnimation(fadeOutAnim);
			} else {
				showToast("Please reEnter Correct Password");
			}
		}

		public class AnimationEndListener implements Animation.AnimationListener{

			private final LinearLayout llOp1;
			private final LinearLayout llOp2;
			private final Animation fadeInAnim;

			// Swaps the password panel for the question panel when the fade-out ends.
			public AnimationEndListener(LinearLayout llOp1, LinearLayout llOp2, Animation fadeInAnim){

				this.llOp1 = llOp1;
				this.llOp2 = llOp2;
				this.fadeInAnim = fadeInAnim;
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// GONE takes the first panel out of the layout, so the second panel takes its
				// place.
				llOp1.setVisibility(View.GONE);
				llOp2.setVisibility(View.VISIBLE);
				llOp2.startAnimation(fadeInAnim);
			}
		}
	}



	private void showToast(String msg) {

		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onResume() {
		// The transition is set before super.onResume so it applies to this screen's appearance.
		overridePendingTransition(R.anim.activitychange, android.R.anim.fade_out);
		super.onResume();
	}

	@Override
	protected void onPause() {
		overridePendingTransition(0, R.anim.exit);
		super.onPause();

	}
}
