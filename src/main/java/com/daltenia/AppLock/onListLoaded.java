package com.daltenia.AppLock;

import java.util.ArrayList;

/** Answer of a list load: the list, or the failure. */
public interface onListLoaded {
	void gotList(ArrayList<?> list);

	void loadFailed();
}
