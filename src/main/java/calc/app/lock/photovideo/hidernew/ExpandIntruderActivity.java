package calc.app.lock.photovideo.hidernew;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class ExpandIntruderActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expand_intruder);

		((TextView) findViewById(R.id.tvAppName)).setText(getIntent()
				.getStringExtra("appName"));
		((TextView) findViewById(R.id.tvTime)).setText(getIntent()
				.getStringExtra("time"));
		Glide.with(this).load(getIntent().getStringExtra("path"))
				.into((ImageView) findViewById(R.id.ivIntruder));
		findViewById(R.id.imag).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
}
