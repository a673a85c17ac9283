/*
 * Fills a grid with one cell per model. Models whose isFile is false are shown as albums, with an
 * image count and a cover taken from MediaStore; the rest are shown as Glide thumbnails. Each
 * cell's toggle stores its checked state on the model itself, so clearSelection and
 * getSelectedModel work on the list and not on the views. For an album, getView calls
 * photoCountByAlbum before the cover load, because that call sets firstImagePath.
 */
package com.daltenia.Adapter;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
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
import calc.app.lock.photovideo.hidernew.NewImageAlbumActivity;
import calc.app.lock.photovideo.hidernew.R;
import calc.app.lock.photovideo.hidernew.Utils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MyGridAlbumAdapter extends BaseAdapter{

	ImageView	imageView;
	ToggleButton tb;

	List<ImagesImageModel> items;
	LayoutInflater inflater;
	RelativeLayout.LayoutParams params;
	/**
	 * Display size comes from Utils. Visibility starts as GONE, so toggles stay hidden until
	 * setVisible is called and the rows are bound again.
	 */
	int width=Utils.displayWidth,height=Utils.displayHeight,visibility=View.GONE;
	Context context;

	boolean isAlbumView;
	String firstImagePath;
	public MyGridAlbumAdapter(Context context,List<ImagesImageModel> files, boolean isAlbumView){
		this.items = files;
		this.isAlbumView = isAlbumView;

		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.context = context;

		// A size below 1 falls back to 720x1280 so the thumbnail sizes below are never zero. For
		// example, width 0 becomes 720, which gives 120*720/720 = 120 px.
		width = width < 1 ? 720 : width;
		height = height < 1 ? 1280 : height;

		// Landscape or tablet scales by height: 150*height/1280, so a height of 1280 gives 150 px.
		// Otherwise widths under 490 get 40/720 of the width (480 gives 26 px after integer
		// division), and wider screens get 120/720 (1080 gives 180 px).
		if(NewImageAlbumActivity.isLandscape || NewImageAlbumActivity.isTab)
		{
			params = new RelativeLayout.LayoutParams(150*height/1280,150*height/1280);
		}
		else {
			if(width < 330)
				params = new RelativeLayout.LayoutParams(40*width/720,40*width/720);
			else if(width < 490)
				params = new RelativeLayout.LayoutParams(40*width/720,40*width/720);
			else
				params = new RelativeLayout.LayoutParams(120*width/720,120*width/720);
		}


		params.setMargins(2, 2, 2, 2);
	}

	@Override
	public int getCount(){
		return items.size();
	}

	@Override
	public Object getItem(int position){
		return items.get(position);
	}

	@Override
	public long getItemId(int position){
		return position;
	}

	@SuppressLint("WrongConstant")
    @Override
	public View getView(int position, View convertView, ViewGroup parent){
		View vi= convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.raw_item_album, null);

		TextView tv = (TextView)vi.findViewById(R.id.textView1);

		tv.setTypeface(Utils.tf);

		TextView tv2 = (TextView)vi.findViewById(R.id.textView2);
		tv2.setTypeface(Utils.tf);
		tb = (ToggleButton)vi.findViewById(R.id.toggleButton1);

		tb.setVisibility(visibility);
		tb.setOnCheckedChangeListener(new ToggleCheckedListener());

		String name = items.get(position).fileName;
		// Names over 12 characters are cut to their first 12 plus "..", so a 15-character name
		// shows as 14 characters.
		if(name.length() > 12)
			name = name.substring(0, 12)+"..";

		tv.setText(name);
		tv.setTypeface(Utils.tf);

		imageView = (ImageView)vi.findViewById(R.id.imageButton1);
		imageView.setLayoutParams(params);

		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Album rows get a count line. photoCountByAlbum runs inside the text call, before the
		// Glide load that reads firstImagePath.
		if(!items.get(position).isFile)
		{
				tv.setVisibility(View.VISIBLE);

				tv2.setText(photoCountByAlbum(items.get(position).fileName)+" Image(s)");

				Glide.with(context).load(firstImagePath).centerCrop().placeholder(R.drawable.error_image).diskCacheStrategy( DiskCacheStrategy.NONE ).error(R.drawable.error_image).into(imageView);
		}
		else if(items.get(position).needBorder){
			Glide.with(context).load(items.get(position).path).centerCrop().error(R.drawable.error_image).into(imageView);

		}else
		{

			Glide.with(context).load(items.get(position).path).centerCrop().placeholder(R.drawable.error_image).error(R.drawable.error_image).into(imageView);
		}

		// Set the tag before setChecked. setChecked can fire the listener attached above, which
		// reads the tag, so a recycled view's old tag would write this row's state onto another
		// item.
		tb.setTag(position);
		tb.setChecked(items.get(position).isChecked);

		return vi;
	}

	public void setVisible(int visible)
	{
		this.visibility=visible;
	}

	/**
	 * Only clears the model flags; nothing is redrawn until the caller refreshes the grid.
	 */
	public void clearSelection()
	{
		for(ImagesImageModel model : items)
		{
			model.isChecked = false;
		}
	}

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

	class ToggleCheckedListener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			int position = (Integer) buttonView.getTag();
			items.get(position).setChecked(isChecked);
		}

	}

	// Counts the album's images and keeps the newest one's path as the cover image
	private int photoCountByAlbum(String albumName) {
		int count =0;
		ContentResolver cr = context.getContentResolver();
		Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// Selects rows whose bucket name equals the album name, newest DATE_TAKEN first, so the
		// first row is the newest image.
		Cursor cur = cr.query(images, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?",
				new String[]{albumName}, MediaStore.Images.Media.DATE_TAKEN+" DESC");


		// With no rows, the count stays 0 and firstImagePath keeps its earlier value.
		if(cur.getCount() > 0) {
			cur.moveToFirst();
			// Column 1 of the all-columns result is stored as the cover path that getView loads.
			firstImagePath = cur.getString(1);
			count = cur.getCount();
		}
		cur.close();

		return count;
	}
}
