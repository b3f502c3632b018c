/*
 * Groups static helpers for connectivity, alerts and toasts with one lazily built shared instance.
 * That instance keeps a context, a text view and a selected position between calls.
 */
package com.ObdeDor.constants;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shared helpers: the connection check, the alert and toast, and the list adapters' highlighted row,
 * which lives in this singleton so it outlives the adapters' rebinds.
 */
public class Validator {

	/**
	 * The app's store link, the one MoreResources shares.
	 */
	public static String shareLink = "https://play.google.com/store/apps/details?id=com.ResurseCrestine";

	/**
	 * Created on the first getInstance call and held in a static field, so every caller gets the
	 * same object.
	 */
	private static Validator mValidator;
	private Context mContext;
	private TextView mTextView;
	/**
	 * Starts at 0 until a caller sets it.
	 */
	private int mSelectedPosition;

	public static Validator getInstance() {
		if (mValidator == null) {
			mValidator = new Validator();
		}
		return mValidator;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public TextView getTextView() {
		return mTextView;
	}

	public void setTextView(TextView textView) {
		mTextView = textView;
	}

	public int getSelectedPosition() {
		return mSelectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		mSelectedPosition = selectedPosition;
	}

	public static boolean hasConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when the device has no active network, which counts as offline.
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}

	public static void displayErrorAlert(String message, Context context) {
		new AlertDialog.Builder(context)
		.setTitle("Resurse Creştine")
		.setMessage(message)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			// The OK button only dismisses the dialog; nothing is reported back to the caller.
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
	}

	public static void displayToast(String message, Context context) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
