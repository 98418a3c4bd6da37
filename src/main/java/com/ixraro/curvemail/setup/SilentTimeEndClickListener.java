/*
 * Click handler that calls showTimePicker with false, the flag value meaning end time; the
 * matching start listener passes true.
 */
package com.ixraro.curvemail.setup;

import android.view.View;

/**
 * Opens the time picker for the silent-time end.
 */
class SilentTimeEndClickListener implements View.OnClickListener {
	final GlobalSetup globalSetup;

	SilentTimeEndClickListener(GlobalSetup activity) {
		globalSetup = activity;
	}

	@Override
	public void onClick(View v) {
		globalSetup.showTimePicker(false);
	}
}
