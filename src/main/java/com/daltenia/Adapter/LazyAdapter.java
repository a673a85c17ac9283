package com.daltenia.Adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import calc.app.lock.photovideo.hidernew.ImageModel;

import java.util.ArrayList;

public class LazyAdapter extends BaseAdapter {
	public static int layout;
	public static boolean isFilledView;
	ArrayList<ImageModel> list;

	public LazyAdapter(Activity activity, ArrayList<ImageModel> list, boolean foldersOnly) {
		this.list = list;
	}

	public void setVisible(int visibility) {
	}

	public void setItemSelected(int position) {
	}

	public void clearSelection() {
	}

	public ArrayList<ImageModel> getSelectedModel() {
		return new ArrayList<ImageModel>();
	}

	public ArrayList<String> getSelectedPaths() {
		return new ArrayList<String>();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
