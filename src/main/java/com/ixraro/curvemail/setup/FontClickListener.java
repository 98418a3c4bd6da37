/*
 * Forwards a click to GlobalSetup.showFontDialog, which builds and shows the font choice.
 */
package com.ixraro.curvemail.setup;

import android.view.View;

/**
 * Opens the font dialog.
 */
class FontClickListener implements View.OnClickListener {
	final GlobalSetup globalSetup;

	FontClickListener(GlobalSetup activity) {
		globalSetup = activity;
	}

	@Override
	public void onClick(View v) {
		globalSetup.showFontDialog();
	}
}
