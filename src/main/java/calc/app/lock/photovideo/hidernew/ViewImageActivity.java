package calc.app.lock.photovideo.hidernew;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows one hidden image. The extra "name" is the file name of the image in the folder now open
 * in the vault (Utils.TMP_DIRECTORY). Its slideshow goes on from there, MainActivity.index in
 * MainActivity.list_dirs, to the folder's next image every "interval" seconds.
 */
public class ViewImageActivity extends Activity {

	ImageView ivImage, btnSlideshow;
	final Handler handler = new Handler(Looper.getMainLooper());
	int position;
	boolean playing;

	final Runnable nextImage = new Runnable() {
		@Override
		public void run() {
			ArrayList<ImageModel> list = MainActivity.list_dirs;
			for (int i = position + 1; i < list.size(); i++) {
				ImageModel model = list.get(i);
				// Notes, videos and folders are passed over.
				if (model.isMedia && model.type == Utils.IMAGE_TYPE) {
					position = i;
					show(model.fileName);
					handler.postDelayed(this, interval());
					return;
				}
			}
			// The last image stays.
			setPlaying(false);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_view_image);

		ivImage = (ImageView) findViewById(R.id.ivImage);
		show(getIntent().getStringExtra("name"));
		position = MainActivity.index;

		btnSlideshow = (ImageView) findViewById(R.id.btnSlideshow);
		btnSlideshow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setPlaying(!playing);
			}
		});

		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	void show(String name) {
		File file = new File(Utils.TMP_DIRECTORY, name);
		((TextView) findViewById(R.id.tvName)).setText(name);

		// Decoded at about the screen size, so a large photo does not fill the memory.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Bitmap bitmap = Utils.decodeBitmapFromFile(file.getAbsolutePath(), dm.widthPixels,
				dm.heightPixels);
		if (bitmap != null) {
			ivImage.setImageBitmap(bitmap);
		} else {
			ivImage.setImageResource(R.drawable.error_image);
			Toast.makeText(getApplicationContext(), "Image can't be opened", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/** The set slideshow interval, in milliseconds: "interval" is in seconds and defaults to 2. */
	long interval() {
		return PreferenceManager.getDefaultSharedPreferences(this).getInt("interval", 2) * 1000L;
	}

	void setPlaying(boolean on) {
		playing = on;
		btnSlideshow.setImageResource(on ? android.R.drawable.ic_media_pause
				: android.R.drawable.ic_media_play);
		handler.removeCallbacks(nextImage);
		if (on) {
			handler.postDelayed(nextImage, interval());
		}
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(nextImage);
		super.onDestroy();
	}
}
