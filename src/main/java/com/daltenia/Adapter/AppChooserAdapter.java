package com.daltenia.Adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class AppChooserAdapter extends BaseAdapter {
	List<ApplicationInfo> apps;

	public AppChooserAdapter(Context context, List<ApplicationInfo> apps, PackageManager pm) {
		this.apps = apps;
	}

	public int getCount() {
		return apps.size();
	}

	public ApplicationInfo getItem(int position) {
		return apps.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
