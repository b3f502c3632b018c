package com.ChristenResources.database;

import android.database.Cursor;

/**
 * Cursor helpers.
 */
public class Utility {

	/**
	 * The string in column of the cursor's current row.
	 */
	public static String GetColumnValue(Cursor cursor, String column) {
		return cursor.getString(cursor.getColumnIndex(column));
	}
}
