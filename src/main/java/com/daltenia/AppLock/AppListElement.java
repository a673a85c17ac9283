package com.daltenia.AppLock;

public class AppListElement {
	public String packageName;
	public boolean locked;

	public boolean isApp() {
		return true;
	}
}
