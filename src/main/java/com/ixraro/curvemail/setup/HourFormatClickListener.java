/*
 * Forwards a click to GlobalSetup.showTimeFormatDialog, which presents the time format choice.
 */
package com.ixraro.curvemail.setup;

import android.view.View;

/**
 * Opens the time format dialog.
 */
class HourFormatClickListener implements View.OnClickListener {
	final GlobalSetup globalSetup;

	HourFormatClickListener(GlobalSetup activity) {
		globalSetup = activity;
	}

	@Override
	public void onClick(View v) {
		globalSetup.showTimeFormatDialog();
	}
}
