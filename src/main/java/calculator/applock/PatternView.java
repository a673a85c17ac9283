package calculator.applock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A 3x3 grid of dots. Dragging across it collects the dots touched, numbered 0 to 8 row by row,
 * and lifting the finger reports them as a string such as "0125". In stealth mode nothing of the
 * drawn pattern is shown.
 */
public class PatternView extends View {

	interface OnPatternListener {
		void onCellAdded();

		void onPatternDetected(String pattern);
	}

	private final StringBuilder cells = new StringBuilder();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnPatternListener listener;
	private boolean stealth;
	private float lastX, lastY;

	public PatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(8);
	}

	void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	void setInStealthMode(boolean stealth) {
		this.stealth = stealth;
	}

	void clearPattern() {
		cells.setLength(0);
		invalidate();
	}

	private float centerX(int cell) {
		return getWidth() * (cell % 3 * 2 + 1) / 6f;
	}

	private float centerY(int cell) {
		return getHeight() * (cell / 3 * 2 + 1) / 6f;
	}

	// Adds the dot under (x, y), if any and not yet in the pattern.
	private void hit(float x, float y) {
		for (int i = 0; i < 9; i++) {
			if (cells.indexOf(String.valueOf(i)) < 0
					&& Math.hypot(x - centerX(i), y - centerY(i)) < Math.min(getWidth(), getHeight()) / 8f) {
				cells.append(i);
				if (listener != null) {
					listener.onCellAdded();
				}
			}
		}
		lastX = x;
		lastY = y;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			cells.setLength(0);
			hit(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			// A fast drag batches its points, so the batched ones are checked too.
			for (int h = 0; h < event.getHistorySize(); h++) {
				hit(event.getHistoricalX(h), event.getHistoricalY(h));
			}
			hit(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
			if (cells.length() > 0 && listener != null) {
				listener.onPatternDetected(cells.toString());
			}
			break;
		default:
			return false;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = Math.min(getWidth(), getHeight()) / 40f;
		for (int i = 0; i < 9; i++) {
			boolean on = !stealth && cells.indexOf(String.valueOf(i)) >= 0;
			canvas.drawCircle(centerX(i), centerY(i), on ? radius * 2 : radius, paint);
		}
		if (stealth || cells.length() == 0) {
			return;
		}
		for (int i = 1; i < cells.length(); i++) {
			int a = cells.charAt(i - 1) - '0';
			int b = cells.charAt(i) - '0';
			canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b), paint);
		}
		int last = cells.charAt(cells.length() - 1) - '0';
		canvas.drawLine(centerX(last), centerY(last), lastX, lastY, paint);
	}
}
