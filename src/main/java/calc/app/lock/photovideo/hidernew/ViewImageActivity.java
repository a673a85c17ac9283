package calc.app.lock.photovideo.hidernew;

import android.app.Activity;

public class ViewImageActivity extends Activity {
}
