package com.ObdeDor;

import com.ResurseCrestine.R;

/**
 * How to ask for the free Bible guide.
 */
public class freebook extends AboutUs {

	@Override
	int[] getTexts() {
		return new int[] { R.string.freebook_title, R.string.freebook };
	}
}
