package com.ObdeDor;

import com.ResurseCrestine.R;

/**
 * A list of named links that open the browser.
 */
public class links extends AboutUs {

	@Override
	int[] getTexts() {
		return new int[] { R.string.links_title, R.string.links };
	}
}
