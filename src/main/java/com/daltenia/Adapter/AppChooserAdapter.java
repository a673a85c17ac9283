/*
 * Binds each ApplicationInfo in the given list to a row, loading its icon and label through the
 * supplied PackageManager each time the row is shown.
 */
package com.daltenia.Adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import calc.app.lock.photovideo.hidernew.R;

import java.util.List;

/** Rows of icon and label for the apps the face-down action can open. */
public class AppChooserAdapter extends BaseAdapter {
	List<ApplicationInfo> apps;
	PackageManager pm;
	LayoutInflater inflater;

	public AppChooserAdapter(Context context, List<ApplicationInfo> apps, PackageManager pm) {
		this.apps = apps;
		this.pm = pm;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return apps.size();
	}

	public ApplicationInfo getItem(int position) {
		return apps.get(position);
	}

	/**
	 * Ids are plain positions, so an id does not stay with its app if the list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when no recycled one is passed in; a recycled row gets both
		// icon and label set again, so nothing of its old app remains.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.raw_item_app_chooser, parent, false);
		}
		ApplicationInfo info = apps.get(position);
		((ImageView) convertView.findViewById(R.id.ivChooserIcon)).setImageDrawable(info.loadIcon(pm));
		((TextView) convertView.findViewById(R.id.tvChooserLabel)).setText(info.loadLabel(pm));
		return convertView;
	}
}
