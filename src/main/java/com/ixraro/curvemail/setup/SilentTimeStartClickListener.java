/*
 * Click handler that calls showTimePicker with true, the flag value meaning start time; the
 * matching end listener passes false.
 */
package com.ixraro.curvemail.setup;

import android.view.View;

/**
 * Opens the time picker for the silent-time start.
 */
class SilentTimeStartClickListener implements View.OnClickListener {
	final GlobalSetup globalSetup;

	SilentTimeStartClickListener(GlobalSetup activity) {
		globalSetup = activity;
	}

	@Override
	public void onClick(View v) {
		globalSetup.showTimePicker(true);
	}
}
