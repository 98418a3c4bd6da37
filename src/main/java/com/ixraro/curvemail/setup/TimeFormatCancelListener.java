/*
 * Button handler that only cancels the dialog, so no setting is written and saveAndApply is not
 * called.
 */
package com.ixraro.curvemail.setup;

import android.content.DialogInterface;

/**
 * Closes the time format dialog without a change.
 */
class TimeFormatCancelListener implements DialogInterface.OnClickListener {
	final GlobalSetup globalSetup;

	TimeFormatCancelListener(GlobalSetup activity) {
		globalSetup = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
