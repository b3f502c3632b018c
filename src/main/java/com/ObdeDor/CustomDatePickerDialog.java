package com.ObdeDor;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * Builds the date picker of the daily manna's search button in the given theme.
 */
public class CustomDatePickerDialog {

	private DatePickerDialog mPicker;

	public CustomDatePickerDialog(Context context, int theme, DatePickerDialog.OnDateSetListener listener, int year, int month, int day) {
		mPicker = new DatePickerDialog(context, theme, listener, year, month, day);
	}

	public DatePickerDialog getPicker() {
		return mPicker;
	}
}
