package calc.app.lock.photovideo.hidernew;

import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.daltenia.Adapter.MyGridAdapter;

import java.util.ArrayList;

/**
 * Lists device video albums from MediaStore and opens NewVidePhotoActivity for the one tapped.
 * That screen's OK result, the "paths" picked, is passed back to this activity's caller. The rest
 * is the image album screen's.
 */
public class NewVideoAlbumActivity extends NewImageAlbumActivity {

	{
		gallery = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		photoScreen = NewVidePhotoActivity.class;
		noneFound = "No Videos";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.textView1)).setText("Video Gallery");
	}

	@Override
	ListAdapter albumAdapter(ArrayList<ImagesImageModel> albums) {
		return new MyGridAdapter(this, albums);
	}
}
