/*
 * Grid adapter for a video picker that mixes two kinds of ImagesImageModel: files, shown as Glide
 * thumbnails of their path, and albums, shown with a thumbnail and count queried from MediaStore.
 * Each cell's ToggleButton writes its state into the model at the position held in its tag, and
 * getSelectedModel collects the paths of checked items. setVisible affects toggles only in cells
 * bound afterwards, so the list must be refreshed after calling it.
 */
package com.daltenia.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import calc.app.lock.photovideo.hidernew.ImagesImageModel;
import calc.app.lock.photovideo.hidernew.R;
import calc.app.lock.photovideo.hidernew.Utils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MyGridAdapter extends BaseAdapter{
	LayoutInflater inflater;
	List<ImagesImageModel> items;
	
	/**
	 * visibility starts as GONE, so the selection toggles stay hidden until setVisible changes it.
	 */
	int width, height, visibility = View.GONE;
	ToggleButton toggleButton;
	/**
	 * Written by videoCountByAlbum and read right after it in getView; a query with no rows leaves
	 * the previous album's value.
	 */
	String firstVideoPath;
	ImageView imageView, iv_mask;
	Context context;
	RelativeLayout.LayoutParams params;
	
	@SuppressLint("WrongConstant")
	public MyGridAdapter(Context context, List<ImagesImageModel> items) {

		this.items = items;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		width = Utils.displayWidth;
		height = Utils.displayHeight;
		
		// Cells scale against a 720-wide reference: width 1080 gives 1080*150/720 = 225 px
		// squares, while width 320 gives 53x55 px.
		if (width < 330) {
			params = new RelativeLayout.LayoutParams(width * 120 / 720, width * 125 / 720);
		} else {
			params = new RelativeLayout.LayoutParams(width * 150 / 720, width * 150 / 720);
		}
		
		params.setMargins(2, 2, 2, 2);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.raw_item_album, null);
		}

		TextView albumNameTextView = (TextView) convertView.findViewById(R.id.textView1);
		TextView NoOfItemTextView = (TextView) convertView.findViewById(R.id.textView2);
		toggleButton = (ToggleButton) convertView.findViewById(R.id.toggleButton1);
		toggleButton.setVisibility(visibility);
		toggleButton.setOnCheckedChangeListener(new CheckedChangeListener());

		String FullName = items.get(position).fileName;
		int max = 9;
		// Names longer than 9 characters become their first 9 plus "..", e.g. "MyVacationClips"
		// becomes "MyVacatio..".
		if (FullName.length() > max) FullName = FullName.substring(0, max) + "..";
		
		albumNameTextView.setText(FullName);
		imageView = (ImageView) convertView.findViewById(R.id.imageButton1);
		iv_mask = (ImageView) convertView.findViewById(R.id.iv_mask);
		// A recycled cell may still show the mask of a bordered item.
		iv_mask.setVisibility(View.GONE);
		imageView.setLayoutParams(params);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		if (items.get(position).isFile) {
			if (items.get(position).needBorder) iv_mask.setVisibility(View.VISIBLE);
			Glide.with(context).load(items.get(position).path).placeholder(R.drawable.error_video).error(R.drawable.error_video).into(imageView);
		} else {
			// Album cells run a MediaStore query on every bind to fill in the count and pick the
			// thumbnail.
			albumNameTextView.setVisibility(View.VISIBLE);
			int itemCount = videoCountByAlbum(items.get(position).fileName);
			NoOfItemTextView.setText(itemCount + " Video(s)");
			
			Glide.with(context).load(firstVideoPath).placeholder(R.drawable.error_video).error(R.drawable.error_video).into(imageView);
		}
		
		// The tag must be updated before setChecked, because setChecked fires the listener, which
		// writes to the item at the tag's position; with a stale tag a recycled cell would
		// overwrite another item's state.
		toggleButton.setTag(position);
		toggleButton.setChecked(items.get(position).isChecked);
		
		return convertView;
	}

	public void setVisible(int visibility) {
		this.visibility = visibility;
	}
	
	/**
	 * Only clears the models; visible toggles change after the adapter is refreshed.
	 */
	public void clearSelection() {
		for (ImagesImageModel imagesImageModel : items) {
			imagesImageModel.isChecked = false;
		}
	}
	
	/**
	 * Returns paths in list order, or an empty list when nothing is checked.
	 */
	public ArrayList<String> getSelectedModel() {
		ArrayList<String> newModelArray = new ArrayList<String>();
		for (ImagesImageModel imagesImageModel : items) {
			if (imagesImageModel.getChecked()) newModelArray.add(imagesImageModel.path);
		}
		
		return newModelArray;
	}
	
	class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The tag holds the position last bound to this button, so the change lands on the
			// item currently shown.
			items.get((Integer) buttonView.getTag()).setChecked(isChecked);
		}
	}
	
	/**
	 * Counts videos whose bucket display name equals albumName, sorted newest first by DATE_TAKEN,
	 * and stores the string in column 1 of the newest row as firstVideoPath.
	 */
	private int videoCountByAlbum(String albumName) {
		Cursor cursor = context.getContentResolver().
				query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?", new String[]{albumName}, MediaStore.Video.Media.DATE_TAKEN + " DESC");
		
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			firstVideoPath = cursor.getString(1);
			int count = cursor.getCount();
			cursor.close();
			return count;
		} else {
			// An empty album closes the cursor and returns 0, leaving firstVideoPath unchanged.
			cursor.close();
		}
		return 0;
	}

}
