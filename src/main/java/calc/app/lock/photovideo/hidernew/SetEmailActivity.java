package calc.app.lock.photovideo.hidernew;

import android.app.Activity;

public class SetEmailActivity extends Activity {
}
