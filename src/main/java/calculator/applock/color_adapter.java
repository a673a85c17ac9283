/*
 * Grid adapter that shows each int in dialogColors as a 70x70 pixel colored circle, tinting its
 * own mutated copy of circle_shape. The cell whose position equals Utils.colopo also shows
 * select_arrow centered over the circle, and every other cell hides it. Each getView call builds a
 * new cell; convertView is not reused.
 */
package calculator.applock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import calc.app.lock.photovideo.hidernew.R;

import com.daltenia.AppLock.Utils;

import java.util.ArrayList;

public class color_adapter extends BaseAdapter {

	Context mContext;
	int[] dialogColors;
	/**
	 * These view fields hold only the most recently built cell and are overwritten on each
	 * getView.
	 */
	RelativeLayout container;
	ImageView colorIcon;
	ImageView selectionIcon;
	static int selectedIndex;
	GradientDrawable circleDrawable;
	int colorSize;
	static ArrayList<ImageView> image = new ArrayList<ImageView>();

	public color_adapter(Context mContext, int[] dialogColors) {
		this.mContext = mContext;
		this.dialogColors = dialogColors;
	}

	@Override
	public int getCount() {
		return dialogColors.length;
	}

	@Override
	public Object getItem(int position) {
		// Autoboxes the int to Integer; getView casts it back for setColor.
		return dialogColors[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "InlinedApi", "NewApi" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		container = new RelativeLayout(mContext);
		container.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		container.setPadding(10, 10, 10, 10);
		colorIcon = new ImageView(mContext);
		selectionIcon = new ImageView(mContext);
		// mutate() gives this cell its own drawable state; without it setColor would tint every
		// circle loaded from the same resource.
		circleDrawable = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.circle_shape).mutate();
		// Only the cell at Utils.colopo keeps its arrow; GONE removes it from the others entirely.
		if (Utils.colopo == position) {
			selectionIcon.setBackgroundResource(R.drawable.select_arrow);
		} else {
			selectionIcon.setVisibility(View.GONE);
		}
		circleDrawable.setColor(((Integer) getItem(position)));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			colorIcon.setBackgroundDrawable(circleDrawable);
		} else {
			colorIcon.setBackgroundDrawable(circleDrawable);
		}
		// One params object serves both images, stacking the arrow over the circle at the center;
		// the sizes and padding are raw pixels.
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(70, 70);
		iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		selectionIcon.setLayoutParams(iconParams);
		colorIcon.setLayoutParams(iconParams);
		container.addView(colorIcon);
		container.addView(selectionIcon);
		return container;
	}
}
