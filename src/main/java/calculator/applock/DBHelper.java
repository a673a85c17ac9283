package calculator.applock;

import android.content.Context;

import java.util.ArrayList;

public class DBHelper {
	public DBHelper(Context context) {
	}

	public void insertApp(String packageName, int state) {
	}

	public void updateApp(String packageName, int state) {
	}

	public ArrayList<String> getApsHasStateTrue() {
		return new ArrayList<String>();
	}
}
