package com.daltenia.Adapter;

/** Told how many gallery items are selected after each change. */
public interface GalleryItemSelectListener {
	void onItemSelected(int count);
}
