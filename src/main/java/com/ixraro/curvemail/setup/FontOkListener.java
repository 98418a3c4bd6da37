/*
 * Reads the checked row from the dialog's list view, stores it as the font id, then saves and
 * applies. The row position is used directly as the id, so the list order must match the ids.
 */
package com.ixraro.curvemail.setup;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Applies the font checked in the font dialog (0 Sans, 1 Serif) and stores it.
 */
class FontOkListener implements DialogInterface.OnClickListener {
	final GlobalSetup globalSetup;

	FontOkListener(GlobalSetup activity) {
		globalSetup = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The checked row, which is the current font when no row was tapped
		GlobalSetup.settings.setFontId(((AlertDialog) dialog).getListView().getCheckedItemPosition());
		GlobalSetup.saveAndApply();
	}
}
