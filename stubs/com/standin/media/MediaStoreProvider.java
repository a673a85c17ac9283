/*
 * Stand-in for the device's MediaStore (the "media" content provider), which Robolectric lacks.
 * A ContentProvider backed by SQLite with one table for images (content://media/<volume>/images/media)
 * and one for videos (content://media/<volume>/video/media), also answering .../media/<id>.
 * Rows come from insert (Utils.scanMedia inserts DATA and MIME_TYPE; a run adds its files the same
 * way); insert fills in what the real MediaStore derives from the file: _display_name, bucket_id,
 * bucket_display_name (the parent folder's name) and datetaken (the file's last-modified time).
 * Column 1 is _data, as the app reads it. Selections and sort orders are SQL, the selection wrapped
 * in parentheses and checked on its own (strict), as the real provider does on newer Android, so a
 * clause smuggled into it is refused. A run registers it with MediaStoreProvider.register().
 */
package com.standin.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {

	public static final String AUTHORITY = "media";

	private SQLiteOpenHelper helper;

	/** Registers this provider for the "media" authority in the Robolectric host (tests, start). */
	public static void register() {
		try {
			Class.forName("org.robolectric.Robolectric")
					.getMethod("setupContentProvider", Class.class, String.class)
					.invoke(null, MediaStoreProvider.class, AUTHORITY);
		} catch (Exception e) {
			throw new IllegalStateException("Cannot register the MediaStore stand-in", e);
		}
	}

	@Override
	public boolean onCreate() {
		helper = new MediaDbHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		String id = rowId(uri);
		if (id != null) {
			selection = DatabaseUtils.concatenateWhere("_id = ?", selection);
			selectionArgs = DatabaseUtils.appendSelectionArgs(new String[]{id}, selectionArgs);
		}
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(table(uri));
		qb.setStrict(true);
		return qb.query(helper.getReadableDatabase(), projection, selection, selectionArgs,
				null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		String data = row.getAsString("_data");
		if (data != null) {
			File file = new File(data);
			File parent = file.getParentFile();
			if (!row.containsKey("_display_name")) {
				row.put("_display_name", file.getName());
			}
			if (parent != null && !row.containsKey("bucket_display_name")) {
				row.put("bucket_display_name", parent.getName());
			}
			if (parent != null && !row.containsKey("bucket_id")) {
				row.put("bucket_id", parent.getPath().toLowerCase(Locale.ROOT).hashCode());
			}
			if (!row.containsKey("datetaken")) {
				row.put("datetaken", file.lastModified());
			}
		}
		long id = helper.getWritableDatabase().insert(table(uri), null, row);
		return id < 0 ? null : ContentUris.withAppendedId(collection(uri), id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String id = rowId(uri);
		if (id != null) {
			selection = DatabaseUtils.concatenateWhere("_id = ?", selection);
			selectionArgs = DatabaseUtils.appendSelectionArgs(new String[]{id}, selectionArgs);
		}
		return helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String id = rowId(uri);
		if (id != null) {
			selection = DatabaseUtils.concatenateWhere("_id = ?", selection);
			selectionArgs = DatabaseUtils.appendSelectionArgs(new String[]{id}, selectionArgs);
		}
		return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		String kind = "images".equals(table(uri)) ? "image" : "video";
		return (rowId(uri) == null ? "vnd.android.cursor.dir/" : "vnd.android.cursor.item/") + kind;
	}

	/** "images" or "video" for content://media/<volume>/(images|video)/media[/<id>]. */
	private static String table(Uri uri) {
		List<String> segments = uri.getPathSegments();
		if (segments.size() >= 3 && "media".equals(segments.get(2))
				&& ("images".equals(segments.get(1)) || "video".equals(segments.get(1)))) {
			return segments.get(1);
		}
		throw new IllegalArgumentException("Unknown media URI " + uri);
	}

	private static String rowId(Uri uri) {
		List<String> segments = uri.getPathSegments();
		return segments.size() > 3 ? segments.get(3) : null;
	}

	private static Uri collection(Uri uri) {
		List<String> segments = uri.getPathSegments();
		return new Uri.Builder().scheme("content").authority(AUTHORITY)
				.appendPath(segments.get(0)).appendPath(segments.get(1)).appendPath("media").build();
	}

	private static class MediaDbHelper extends SQLiteOpenHelper {

		MediaDbHelper(Context context) {
			super(context, "standin_media.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			for (String table : new String[]{"images", "video"}) {
				db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " _data TEXT, _display_name TEXT, mime_type TEXT, bucket_id INTEGER,"
						+ " bucket_display_name TEXT, datetaken INTEGER)");
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
