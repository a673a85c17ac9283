package calc.app.lock.photovideo.hidernew;

import android.app.Activity;

public class ExpandIntruderActivity extends Activity {
}
