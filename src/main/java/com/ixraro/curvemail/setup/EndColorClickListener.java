/*
 * Sets the shared colorTarget to 8 before opening the picker, so ColorPickedListener stores the
 * picked colour as the end colour and updates its swatch.
 */
package com.ixraro.curvemail.setup;

import android.view.View;

/**
 * Opens the colour picker for the second sliding colour.
 */
class EndColorClickListener implements View.OnClickListener {
	final GlobalSetup globalSetup;

	EndColorClickListener(GlobalSetup activity) {
		globalSetup = activity;
	}

	@Override
	public void onClick(View v) {
		GlobalSetup.colorTarget = 8;
		globalSetup.showColorPicker();
	}
}
