package calc.app.lock.photovideo.hidernew;

import android.app.Activity;

public class ImportActivity extends Activity {
	public static Activity act;
}
