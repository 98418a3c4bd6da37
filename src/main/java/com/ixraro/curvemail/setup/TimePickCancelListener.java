/*
 * Button handler that only cancels the picker dialog, so neither silent-time bound changes and
 * nothing is saved.
 */
package com.ixraro.curvemail.setup;

import android.content.DialogInterface;

/**
 * Closes the silent-time picker without a change.
 */
class TimePickCancelListener implements DialogInterface.OnClickListener {
	final GlobalSetup globalSetup;

	TimePickCancelListener(GlobalSetup activity) {
		globalSetup = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
