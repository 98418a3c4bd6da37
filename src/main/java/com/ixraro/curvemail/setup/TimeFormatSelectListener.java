/*
 * Row-tap handler that records the tapped index in the static GlobalSetup.tappedRow; it neither
 * dismisses the dialog nor saves anything.
 */
package com.ixraro.curvemail.setup;

import android.content.DialogInterface;

/**
 * Remembers the row tapped in the time format dialog.
 */
class TimeFormatSelectListener implements DialogInterface.OnClickListener {
	final GlobalSetup globalSetup;

	TimeFormatSelectListener(GlobalSetup activity) {
		globalSetup = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		GlobalSetup.tappedRow = which;
	}
}
