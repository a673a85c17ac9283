package com.daltenia.AppLock;

import android.graphics.drawable.Drawable;

/**
 * One row of the app lock list: a section header, or a lockable item (an app, Wi-Fi or
 * Bluetooth) with its package name and lock state.
 */
public class AppListElement {
	public static final int TYPE_HEADER = 0;
	public static final int TYPE_ITEM = 1;

	public String title;
	public String packageName;
	public Drawable icon;
	public boolean locked;
	public int type;

	public AppListElement(String title, String packageName, Drawable icon, boolean locked, int type) {
		this.title = title;
		this.packageName = packageName;
		this.icon = icon;
		this.locked = locked;
		this.type = type;
	}

	public boolean isApp() {
		return type == TYPE_ITEM;
	}
}
