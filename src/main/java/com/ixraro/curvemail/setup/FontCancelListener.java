/*
 * Cancels the dialog, which, unlike dismiss, also fires any cancel listener. The font setting
 * stays unchanged.
 */
package com.ixraro.curvemail.setup;

import android.content.DialogInterface;

/**
 * Closes the font dialog without a change.
 */
class FontCancelListener implements DialogInterface.OnClickListener {
	final GlobalSetup globalSetup;

	FontCancelListener(GlobalSetup activity) {
		globalSetup = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
