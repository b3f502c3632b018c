package com.ObdeDor.jsonparser;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls the app's web services.
 */
public class Webservices {

	/**
	 * GETs url and returns the body, or "" when the call fails. Search terms and folder names come
	 * in raw, so spaces are sent as %20.
	 */
	public static String ApiCallGet(String url, Context context) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
			InputStream is = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = is.read(buffer)) != -1) {
				body.write(buffer, 0, count);
			}
			is.close();
			connection.disconnect();
			return body.toString("UTF-8");
		} catch (Exception e) {
			Log.d("ApiCallGet", url + " " + e);
			return "";
		}
	}
}
