/*
 * Sets the shared colorTarget to 5 before opening the picker, so ColorPickedListener writes the
 * picked colour to the border setting and its swatch.
 */
package com.ixraro.curvemail.setup;

import android.view.View;

/**
 * Opens the colour picker for the separator line colour.
 */
class BorderColorClickListener implements View.OnClickListener {
	final GlobalSetup globalSetup;

	BorderColorClickListener(GlobalSetup activity) {
		globalSetup = activity;
	}

	@Override
	public void onClick(View v) {
		GlobalSetup.colorTarget = 5;
		globalSetup.showColorPicker();
	}
}
