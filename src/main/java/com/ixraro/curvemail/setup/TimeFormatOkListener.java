/*
 * Reads the checked row straight from the dialog's list view, not from GlobalSetup.tappedRow, and
 * stores that position as the time format id before saving and applying. With no row checked,
 * ListView reports -1, which would be stored as it is.
 */
package com.ixraro.curvemail.setup;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Applies the time format checked in the dialog (0 12 hours, 1 24 hours) and stores it.
 */
class TimeFormatOkListener implements DialogInterface.OnClickListener {
	final GlobalSetup globalSetup;

	TimeFormatOkListener(GlobalSetup activity) {
		globalSetup = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The checked row, which is the current format when no row was tapped
		GlobalSetup.settings.setTimeFormatId(((AlertDialog) dialog).getListView().getCheckedItemPosition());
		GlobalSetup.saveAndApply();
	}
}
