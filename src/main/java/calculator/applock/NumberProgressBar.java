package calculator.applock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A flat progress bar with the percentage written at the end of the reached part, 0 to 100.
 */
public class NumberProgressBar extends View {

	private int progress;
	private Paint reachedPaint, unreachedPaint, textPaint;

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		reachedPaint.setColor(0xff3498db);
		reachedPaint.setStrokeWidth(3 * density);
		unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		unreachedPaint.setColor(0xffcccccc);
		unreachedPaint.setStrokeWidth(1.5f * density);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(0xff3498db);
		textPaint.setTextSize(12 * density);
	}

	/** Values outside 0..100 are held at the nearest end. */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String text = progress + "%";
		float textWidth = textPaint.measureText(text);
		float gap = textWidth / 4;
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float centerY = getHeight() / 2f;
		// The text sits where the reached line ends, and stays inside the bar.
		float textStart = left + (right - left - textWidth) * progress / 100f;
		if (textStart > left + gap) {
			canvas.drawLine(left, centerY, textStart - gap, centerY, reachedPaint);
		}
		canvas.drawText(text, textStart,
				centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		if (textStart + textWidth + gap < right) {
			canvas.drawLine(textStart + textWidth + gap, centerY, right, centerY, unreachedPaint);
		}
	}
}
