/*
 * Click handler that writes target number 6 into the static GlobalSetup.colorTarget and then calls
 * showColorPicker, so the target is already set when the picker opens.
 */
package com.ixraro.curvemail.setup;

import android.view.View;

/**
 * Opens the colour picker for the scrollbar colour.
 */
class ScrollbarColorClickListener implements View.OnClickListener {
	final GlobalSetup globalSetup;

	ScrollbarColorClickListener(GlobalSetup activity) {
		globalSetup = activity;
	}

	@Override
	public void onClick(View v) {
		GlobalSetup.colorTarget = 6;
		globalSetup.showColorPicker();
	}
}
