/*
 * Button handler that only cancels the dialog it was pressed in; cancelling runs that dialog's
 * cancel listener, if any, and then dismisses it.
 */
package com.ixraro.curvemail.setup;

import android.content.DialogInterface;

/**
 * Closes the "already set up" dialog of SetupFirst, leaving the typed address for correction.
 */
class ReturnButtonListener implements DialogInterface.OnClickListener {

	final SetupFirst setupFirst;

	ReturnButtonListener(SetupFirst activity) {
		setupFirst = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
