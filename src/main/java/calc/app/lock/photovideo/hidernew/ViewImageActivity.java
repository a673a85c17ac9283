package calc.app.lock.photovideo.hidernew;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

/**
 * Shows one hidden image. The extra "name" is the file name of the image in the folder now open
 * in the vault (Utils.TMP_DIRECTORY).
 */
public class ViewImageActivity extends Activity {

	ImageView ivImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_view_image);

		String name = getIntent().getStringExtra("name");
		File file = new File(Utils.TMP_DIRECTORY, name);
		((TextView) findViewById(R.id.tvName)).setText(name);
		ivImage = (ImageView) findViewById(R.id.ivImage);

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

		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
