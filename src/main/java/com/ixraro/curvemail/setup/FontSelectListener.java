/*
 * Stores the tapped row index in the static tappedRow. FontOkListener reads the list's checked
 * position rather than this field.
 */
package com.ixraro.curvemail.setup;

import android.content.DialogInterface;

/**
 * Remembers the font row tapped in the font dialog.
 */
class FontSelectListener implements DialogInterface.OnClickListener {
	final GlobalSetup globalSetup;

	FontSelectListener(GlobalSetup activity) {
		globalSetup = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		GlobalSetup.tappedRow = which;
	}
}
