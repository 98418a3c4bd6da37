/*
 * Sets the shared colorTarget to 4 before opening the picker, so ColorPickedListener routes the
 * picked colour to the highlighted text setting and its swatch.
 */
package com.ixraro.curvemail.setup;

import android.view.View;

/**
 * Opens the colour picker for the highlighted text colour.
 */
class HighlightTextColorClickListener implements View.OnClickListener {
	final GlobalSetup globalSetup;

	HighlightTextColorClickListener(GlobalSetup activity) {
		globalSetup = activity;
	}

	@Override
	public void onClick(View v) {
		GlobalSetup.colorTarget = 4;
		globalSetup.showColorPicker();
	}
}
