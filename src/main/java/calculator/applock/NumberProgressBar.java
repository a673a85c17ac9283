package calculator.applock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NumberProgressBar extends View {
	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
	}
}
