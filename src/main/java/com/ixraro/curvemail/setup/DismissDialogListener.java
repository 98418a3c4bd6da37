/*
 * Dismisses whichever dialog the click came from, whatever button was pressed. The settings are
 * not touched.
 */
package com.ixraro.curvemail.setup;

import android.content.DialogInterface;

/**
 * Closes the invalid-time message of the settings screen.
 */
class DismissDialogListener implements DialogInterface.OnClickListener {
	final GlobalSetup globalSetup;

	DismissDialogListener(GlobalSetup activity) {
		globalSetup = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
