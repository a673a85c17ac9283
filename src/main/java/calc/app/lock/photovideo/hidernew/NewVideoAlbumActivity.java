package calc.app.lock.photovideo.hidernew;

import android.app.Activity;

public class NewVideoAlbumActivity extends Activity {
	public static Activity act;
}
