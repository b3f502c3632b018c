/*
 * Stores the app's saved favorites and downloads in a SQLite file through an Android open helper,
 * with four tables of the same shape: an autoincrement id and one text column. Every public
 * getter, save and delete goes through db(), which asks the helper for the writable database, so a
 * call still works after close(). A save always inserts a new row, so a string saved twice is held
 * twice. A delete removes every row whose text equals the argument exactly.
 */
package com.ChristenResources.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The saved favorites and downloads of the sermons and the audio resources, one table each. A row
 * holds the string the screens build (name, "link", url).
 */
public class TestAdapter {

	private static final String DB_NAME = "ResurseCrestine.db";
	private static final String FAVORITE = "favorite";
	private static final String DOWNLOAD = "download";
	private static final String RESOURCE_FAVORITE = "resourcefavorite";
	private static final String RESOURCE_DOWNLOAD = "resourcedownload";
	private static final String FAVORITE_COLUMN = "favoritedata";
	private static final String DOWNLOAD_COLUMN = "downloaddata";

	/**
	 * Building the adapter opens nothing; the first getWritableDatabase call creates the file and
	 * runs onCreate.
	 */
	private final DataBaseHelper mDbHelper;

	public TestAdapter(Context context) {
		mDbHelper = new DataBaseHelper(context);
	}

	/**
	 * Makes the tables on first use.
	 */
	public TestAdapter createDatabase() {
		// Has the same effect as open(): forcing the writable database is what runs onCreate when
		// the file is new.
		mDbHelper.getWritableDatabase();
		return this;
	}

	public TestAdapter open() {
		mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	public Cursor getFavorite() {
		// Returns every row and column, in no set order; the caller has to close the cursor.
		return db().query(FAVORITE, null, null, null, null, null, null);
	}

	public Cursor getDownload() {
		return db().query(DOWNLOAD, null, null, null, null, null, null);
	}

	public Cursor getResourceFavorite() {
		return db().query(RESOURCE_FAVORITE, null, null, null, null, null, null);
	}

	public Cursor getResourceDownload() {
		return db().query(RESOURCE_DOWNLOAD, null, null, null, null, null, null);
	}

	public boolean SaveFavorite(String data) {
		return save(FAVORITE, FAVORITE_COLUMN, data);
	}

	public boolean SaveDownload(String data) {
		return save(DOWNLOAD, DOWNLOAD_COLUMN, data);
	}

	public boolean SaveResourceFavorite(String data) {
		return save(RESOURCE_FAVORITE, FAVORITE_COLUMN, data);
	}

	public boolean SaveResourceDownload(String data) {
		return save(RESOURCE_DOWNLOAD, DOWNLOAD_COLUMN, data);
	}

	public boolean deleteFavorite(String data) {
		// Returns true when at least one row matched. For example, after saving "a" twice, one
		// call removes both rows and returns true, and a second call returns false.
		return db().delete(FAVORITE, FAVORITE_COLUMN + "=?", new String[] { data }) > 0;
	}

	public boolean deleteDownload(String data) {
		return db().delete(DOWNLOAD, DOWNLOAD_COLUMN + "=?", new String[] { data }) > 0;
	}

	public boolean deleteResourceFavorite(String data) {
		return db().delete(RESOURCE_FAVORITE, FAVORITE_COLUMN + "=?", new String[] { data }) > 0;
	}

	public boolean deleteResourceDownload(String data) {
		return db().delete(RESOURCE_DOWNLOAD, DOWNLOAD_COLUMN + "=?", new String[] { data }) > 0;
	}

	/**
	 * The open database; callers may close the adapter before a delete runs (Favorites does, while
	 * its dialog waits), so each call opens it again when needed.
	 */
	private SQLiteDatabase db() {
		return mDbHelper.getWritableDatabase();
	}

	private boolean save(String table, String column, String data) {
		ContentValues values = new ContentValues();
		values.put(column, data);
		// insert gives -1 on failure, which becomes false here rather than an exception.
		return db().insert(table, null, values) != -1;
	}

	private static class DataBaseHelper extends SQLiteOpenHelper {

		DataBaseHelper(Context context) {
			super(context, DB_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + FAVORITE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, " + FAVORITE_COLUMN + " TEXT)");
			db.execSQL("CREATE TABLE " + DOWNLOAD + " (id INTEGER PRIMARY KEY AUTOINCREMENT, " + DOWNLOAD_COLUMN + " TEXT)");
			db.execSQL("CREATE TABLE " + RESOURCE_FAVORITE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, " + FAVORITE_COLUMN + " TEXT)");
			db.execSQL("CREATE TABLE " + RESOURCE_DOWNLOAD + " (id INTEGER PRIMARY KEY AUTOINCREMENT, " + DOWNLOAD_COLUMN + " TEXT)");
		}

		/**
		 * The helper is built with version 1 only, so an upgrade has nothing to change.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
