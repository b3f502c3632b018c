package com.ObdeDor.constants;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Int settings kept in the default shared preferences: "FontSize", "music_file",
 * "music_file_discource".
 */
public class SharedPreferencesHandler {

	public static void setIntValues(Context context, String key, int value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
	}

	/**
	 * 0 when nothing is stored under key.
	 */
	public static int getIntValues(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
	}
}
