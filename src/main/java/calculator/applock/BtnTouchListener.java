/*
 * Plays a fade-in animation on each touch of the view, and returns false so the view's own touch
 * and click handling still runs.
 */
package calculator.applock;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.appcompat.R;

public class BtnTouchListener implements View.OnTouchListener{

	Context context;
	public BtnTouchListener(Context context){
		this.context=context;
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		view.startAnimation(AnimationUtils.loadAnimation(context,R.anim.abc_fade_in));
		return false;
	}

}
