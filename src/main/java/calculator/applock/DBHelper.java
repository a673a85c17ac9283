package calculator.applock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Lock state of each package: 1 locked, 0 unlocked. Wi-Fi and Bluetooth are stored under the
 * names "com.wifi" and "com.bt". Callers make a new helper for each use, so each call closes the
 * database again.
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "applock.db";
	private static final String TABLE = "apps";
	private static final String COL_PACKAGE = "package";
	private static final String COL_STATE = "state";

	public DBHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Helpers on two threads may both find the database new (the list loads while
		// ListApplicationActivity stores the package installer).
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (" + COL_PACKAGE + " TEXT PRIMARY KEY, " + COL_STATE
				+ " INTEGER NOT NULL DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Adds the package with the given state; a package already stored keeps its state.
	 */
	public void insertApp(String packageName, int state) {
		getWritableDatabase().insertWithOnConflict(TABLE, null, values(packageName, state),
				SQLiteDatabase.CONFLICT_IGNORE);
		close();
	}

	/**
	 * Sets the state of the package, adding it when it is not stored yet.
	 */
	public void updateApp(String packageName, int state) {
		getWritableDatabase().insertWithOnConflict(TABLE, null, values(packageName, state),
				SQLiteDatabase.CONFLICT_REPLACE);
		close();
	}

	public ArrayList<String> getApsHasStateTrue() {
		ArrayList<String> list = new ArrayList<String>();
		Cursor c = getReadableDatabase().query(TABLE, new String[] { COL_PACKAGE }, COL_STATE + " = ?",
				new String[] { "1" }, null, null, null);
		while (c.moveToNext()) {
			list.add(c.getString(0));
		}
		c.close();
		close();
		return list;
	}

	private ContentValues values(String packageName, int state) {
		ContentValues cv = new ContentValues();
		cv.put(COL_PACKAGE, packageName);
		cv.put(COL_STATE, state);
		return cv;
	}
}
