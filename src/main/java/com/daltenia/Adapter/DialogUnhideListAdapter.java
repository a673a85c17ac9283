/*
 * Shows a two-line row per entry, a name from data and a path from paths at the same index,
 * reusing inflated rows through a ViewHolder tag. Both lists must be index-aligned, and paths must
 * be at least as long as data because getCount uses data's size.
 */
package com.daltenia.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import calc.app.lock.photovideo.hidernew.R;

import java.util.ArrayList;

public class DialogUnhideListAdapter extends BaseAdapter {
	
	class ViewHolder {

		TextView tv,tv2;
	}
	/**
	 * data supplies the first line and paths the second, matched by position.
	 */
	ArrayList<String> data,paths;
	 Context context;
	 LayoutInflater layoutInflater;



	
	public DialogUnhideListAdapter(ArrayList<String> group,ArrayList<String>paths, Context context) {

		this.data = group;
		this.paths = paths;
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null, so callers read the lists directly instead of through getItem.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		ViewHolder holder;
		// A new row is inflated once and its two TextViews cached in the tag; recycled rows only
		// get new text.
		if (convertView == null) {
			holder = new ViewHolder();

		

			convertView = layoutInflater.inflate(R.layout.list_item_with_path_layout, null);
			holder.tv= (TextView) convertView.findViewById(R.id.textView1);
			holder.tv2= (TextView) convertView.findViewById(R.id.textView2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv.setText(data.get(position));
		holder.tv2.setText(paths.get(position));
	

		return convertView;

	}


}
