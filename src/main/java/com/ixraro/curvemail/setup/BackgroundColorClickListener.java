/*
 * Sets the shared colorTarget to 1 before opening the picker, so ColorPickedListener routes the
 * picked colour to the background setting and its swatch.
 */
package com.ixraro.curvemail.setup;

import android.view.View;

/**
 * Opens the colour picker for the background colour.
 */
class BackgroundColorClickListener implements View.OnClickListener {
	final GlobalSetup globalSetup;

	BackgroundColorClickListener(GlobalSetup activity) {
		globalSetup = activity;
	}

	@Override
	public void onClick(View v) {
		GlobalSetup.colorTarget = 1;
		globalSetup.showColorPicker();
	}
}
