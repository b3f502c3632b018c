package com.ObdeDor.jsonparser;

import android.content.Context;
import android.util.Log;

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
			String body = JsonParser.readText(is);
			is.close();
			connection.disconnect();
			return body;
		} catch (Exception e) {
			Log.d("ApiCallGet", url + " " + e);
			return "";
		}
	}
}
