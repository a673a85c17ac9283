/*
 * Shows images in a grid whose cells are built once and reused through a view holder, each with a
 * toggle that marks its model as selected. Clicks, select-all and clear all update both the
 * models' isChecked flags and a running selectedCount, then report that count to the listener.
 * totalItemsCount is refreshed only in getCount, so the select-all logic uses the size from the
 * last time the grid asked for it.
 */
package com.daltenia.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import calc.app.lock.photovideo.hidernew.ImagesImageModel;
import calc.app.lock.photovideo.hidernew.NewImageAlbumActivity;
import calc.app.lock.photovideo.hidernew.R;
import calc.app.lock.photovideo.hidernew.Utils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MyGridImageAdapter extends BaseAdapter{

	private class ViewHolder {
		ToggleButton tb;
		ImageView imageView;
		ImageView iv_mask;

	}
	int width=Utils.displayWidth,height=Utils.displayHeight,visibility=View.GONE;
	boolean isAlbumView, isAllSelected;
	List<ImagesImageModel> items;
	Context context;
	LayoutInflater inflater;

	LinearLayout.LayoutParams params;
	/**
	 * selectedCount is kept by increments and resets and is never recounted from the models.
	 */
	int totalItemsCount, selectedCount;
	GalleryItemSelectListener mListener;
	public MyGridImageAdapter(Context context,List<ImagesImageModel> directories, boolean isAlbumView,
							  GalleryItemSelectListener listener){
		this.items = directories;
		this.mListener = listener;
		this.isAlbumView = isAlbumView;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.context = context;
		// Cells are square. Landscape or tablet uses 180*height/480 (a height of 480 gives 180
		// px). Otherwise, widths under 330 use 160/480, widths under 490 use 150/480 (400 gives
		// 125 px), and wider screens use 160/480 (720 gives 240 px).
		if (NewImageAlbumActivity.isLandscape || NewImageAlbumActivity.isTab) {
			params = new LinearLayout.LayoutParams(180 * height / 480, 180
							* height/480);

		} else {

			if (width < 330)
				params = new LinearLayout.LayoutParams(160 * width / 480, 160
							* width / 480);
			else if (width < 490)
				params = new LinearLayout.LayoutParams(150 * width / 480, 150
							* width / 480);
			else

				params = new LinearLayout.LayoutParams(160 * width / 480, 160
							* width / 480);
		}
	}

	@Override
	public int getCount() {
		totalItemsCount = items.size();
		return totalItemsCount;
	}
	@Override
	public Object getItem(int i) {
		return items.get(i);
	}
	@Override
	public long getItemId(int i) {
		return i;
	}
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View vi = convertView;
		// Views, the click listener and the size are set up only when a row is inflated; a
		// recycled row gets its holder back from the tag.
		if (vi == null) {
			vi = inflater.inflate(R.layout.raw_item_image, null);

			holder = new ViewHolder();
			holder.tb = (ToggleButton) vi.findViewById(R.id.toggleButton1);
			holder.tb.setOnClickListener(new ToggleClickListener());
			holder.imageView = (ImageView) vi.findViewById(R.id.imageButton1);
			holder.iv_mask = (ImageView) vi.findViewById(R.id.iv_mask);
			holder.iv_mask.setVisibility(View.GONE);
			holder.imageView.setLayoutParams(params);

			holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		holder.tb.setVisibility(View.VISIBLE);

		Glide.with(context).load(items.get(pos).path).centerCrop().placeholder(R.drawable.error_image).error(R.drawable.error_image).diskCacheStrategy( DiskCacheStrategy.NONE ).into(holder.imageView);


			// The tag tells the click listener which model this row shows, so it must be reset on
			// every bind.
			holder.tb.setTag(pos);
			holder.tb.setChecked(items.get(pos).isChecked);

		return vi;
	}

	public void setVisible(int visible) {
		this.visibility = visible;
	}


	/**
	 * Flips the model, moves the counter by one and reports it. isAllSelected becomes true when
	 * the count equals the total, for example 5 of 5.
	 */
	class ToggleClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
				int position = (Integer) view.getTag();
				items.get(position).setChecked(!items.get(position).isChecked);
				if(items.get(position).isChecked)
					selectedCount++;
				else
					selectedCount--;
				mListener.onItemSelected(selectedCount);
				isAllSelected = (selectedCount == totalItemsCount) ? true : false;

		}

	}

	public void clearSelection() {
		for (ImagesImageModel model : items) {
			model.isChecked = false;
		}
		isAllSelected = false;
		selectedCount = 0;
		mListener.onItemSelected(selectedCount);
		notifyDataSetChanged();
	}

	/**
	 * Acts as a toggle. The first call checks every model and sets the count to the total; the
	 * second unchecks them all and sets 0.
	 */
	public void setAllSelected() {
		isAllSelected = !isAllSelected;
		for (ImagesImageModel model : items) {
			model.isChecked = isAllSelected;
		}
		selectedCount = isAllSelected ? totalItemsCount : 0;
		mListener.onItemSelected(selectedCount);
		// Redraws so every toggle shows its new state.
		notifyDataSetChanged();
	}

	/**
	 * Returns checked paths in list order, or an empty list when none are checked.
	 */
	public ArrayList<String> getSelectedModel() {

		ArrayList<String> newList = new ArrayList<String>();
		for (ImagesImageModel model : items) {
			if (model.getChecked()) {
				newList.add(model.path);
			}
		}
		return newList;
	}

}
