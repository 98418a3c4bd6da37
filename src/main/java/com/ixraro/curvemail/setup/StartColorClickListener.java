/*
 * Click handler that writes target number 7 into the static GlobalSetup.colorTarget before calling
 * showColorPicker, so the target is set when the picker opens.
 */
package com.ixraro.curvemail.setup;

import android.view.View;

/**
 * Opens the colour picker for the first sliding colour.
 */
class StartColorClickListener implements View.OnClickListener {
	final GlobalSetup globalSetup;

	StartColorClickListener(GlobalSetup activity) {
		globalSetup = activity;
	}

	@Override
	public void onClick(View v) {
		GlobalSetup.colorTarget = 7;
		globalSetup.showColorPicker();
	}
}
