package com.ObdeDor.jsonparser;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the bundled JSON files from the assets.
 */
public class JsonParser {

	/**
	 * The UTF-8 text of the asset folder/sub/name.json, e.g. Manna/3/5; null when it can't be read.
	 */
	public static String loadJSONFromAsset(Context context, String folder, String sub, String name) {
		String json = null;
		try {
			InputStream is = context.getAssets().open(folder + "/" + sub + "/" + name + ".json");
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			is.close();
			json = new String(buffer, "UTF-8");
		} catch (IOException ex) {
			Log.d("loadJSONFromAsset", ex.toString());
		}
		return json;
	}
}
