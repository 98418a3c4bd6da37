/*
 * Sets the shared colorTarget to 3 before opening the picker, so ColorPickedListener writes the
 * picked colour to the highlight setting and its swatch.
 */
package com.ixraro.curvemail.setup;

import android.view.View;

/**
 * Opens the colour picker for the highlighted colour.
 */
class HighlightColorClickListener implements View.OnClickListener {
	final GlobalSetup globalSetup;

	HighlightColorClickListener(GlobalSetup activity) {
		globalSetup = activity;
	}

	@Override
	public void onClick(View v) {
		GlobalSetup.colorTarget = 3;
		globalSetup.showColorPicker();
	}
}
