package calculator.applock;

import android.app.Activity;

public class SetAppPwdActivity extends Activity {
}
