/*
 * Click handler that stores target number 2 in the static GlobalSetup.colorTarget and then calls
 * showColorPicker, in that order.
 */
package com.ixraro.curvemail.setup;

import android.view.View;

/**
 * Opens the colour picker for the text colour.
 */
class TextColorClickListener implements View.OnClickListener {
	final GlobalSetup globalSetup;

	TextColorClickListener(GlobalSetup activity) {
		globalSetup = activity;
	}

	@Override
	public void onClick(View v) {
		GlobalSetup.colorTarget = 2;
		globalSetup.showColorPicker();
	}
}
