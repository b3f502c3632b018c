package com.ObdeDor.jsonparser;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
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

	/**
	 * The rest of the stream as UTF-8 text.
	 */
	public static String readText(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = is.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		return out.toString("UTF-8");
	}
}
