/*
 * Shows videos in a grid of reused cells, loading a Glide thumbnail only for entries whose isFile
 * is true. Each cell's toggle flips its model's isChecked flag. The adapter keeps a running
 * selectedCount, reports it to the listener and tracks whether all items are selected, taking
 * totalItemsCount from the latest getCount. setVisible sets the toggle visibility used by rows
 * bound after it.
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
import calc.app.lock.photovideo.hidernew.R;
import calc.app.lock.photovideo.hidernew.Utils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MyGridVideoAdapter extends BaseAdapter{

	private class ViewHolder {
		ToggleButton tb;
		ImageView imageView;
	}
	int width=Utils.displayWidth,height=Utils.displayHeight,visibility=View.GONE;
	boolean  isAllSelected;
	List<ImagesImageModel> items;
	Context context;
	LayoutInflater inflater;

	LinearLayout.LayoutParams params;
	int totalItemsCount, selectedCount;
	GalleryItemSelectListener mListener;
	public MyGridVideoAdapter(Context context,List<ImagesImageModel> directories,GalleryItemSelectListener listener){
		this.items = directories;
		this.mListener = listener;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.context = context;
		width = Utils.displayWidth;
		height = Utils.displayHeight;

		// Square cells: widths under 490 use 140/480 of the width (400 gives 116 px), and wider
		// screens use 150/480 (720 gives 225 px).
		if(width < 330)
			params = new LinearLayout.LayoutParams(140*width/480,140*width/480);
		else if(width < 490)
			params = new LinearLayout.LayoutParams(140*width/480,140*width/480);
		else
			params = new LinearLayout.LayoutParams(150*width/480,150*width/480);

		// The margins go on the shared params, so every cell gets them.
		params.setMargins(2, 2, 2, 2);

	}


	@Override
	public int getCount() {
		totalItemsCount = items.size();
		return totalItemsCount;
	}

	@Override
	public Object getItem(int i)  {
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
		// The listener, size and scale type are set once per inflated row; recycled rows reuse the
		// holder stored in the tag.
		if (vi == null) {
			vi = inflater.inflate(R.layout.raw_item_image, null);

			holder = new ViewHolder();
			holder.tb = (ToggleButton) vi.findViewById(R.id.toggleButton1);
			holder.tb.setOnClickListener(new ToggleClickListener());
			holder.imageView = (ImageView) vi.findViewById(R.id.imageButton1);
			holder.imageView.setLayoutParams(params);
			holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		// Follows the last setVisible value; rows already on screen keep theirs until they are
		// bound again.
		holder.tb.setVisibility(visibility);

		// Only file entries start a thumbnail load; other entries clear the recycled view's.
		if(items.get(pos).isFile)
			Glide.with(context).load(items.get(pos).path).placeholder(R.drawable.error_video).error(R.drawable.error_video).into(holder.imageView);
		else
			Glide.with(context).clear(holder.imageView);


		// Position tag read by the click listener; it is reset on every bind because rows are
		// recycled.
		holder.tb.setTag(pos);
		holder.tb.setChecked(items.get(pos).isChecked);

		return vi;
	}

	public void setVisible(int visible) {
		this.visibility = visible;
	}


	/**
	 * Each click flips the model and moves selectedCount by one, so the count matches the models
	 * only while every change goes through this listener or the bulk methods.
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
	 * Acts as a toggle. The first call checks every model and sets the count to totalItemsCount;
	 * the next call unchecks them all and sets 0.
	 */
	public void setAllSelected() {
		isAllSelected = !isAllSelected;
		for (ImagesImageModel model : items) {
			model.isChecked = isAllSelected;
		}
		selectedCount = isAllSelected ? totalItemsCount : 0;
		mListener.onItemSelected(selectedCount);
		// Redraws so the toggles match the models.
		notifyDataSetChanged();
	}

	/**
	 * Returns paths of checked models in list order, or an empty list if none are checked.
	 */
	public ArrayList<String> getSelectedModel()
	{
		ArrayList<String> newList = new ArrayList<String>();
		for(ImagesImageModel model : items)
		{
			if(model.getChecked())
			{
				newList.add(model.path);
			}
		}
		return newList;
	}

}
