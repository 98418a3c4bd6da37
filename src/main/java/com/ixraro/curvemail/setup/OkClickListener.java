/*
 * Forwards a click to GlobalSetup.onBackPressed, so OK follows exactly the same exit path as the
 * back key.
 */
package com.ixraro.curvemail.setup;

import android.view.View;

/**
 * The OK button: leaves the settings like the back key.
 */
class OkClickListener implements View.OnClickListener {
	final GlobalSetup globalSetup;

	OkClickListener(GlobalSetup activity) {
		globalSetup = activity;
	}

	@Override
	public void onClick(View v) {
		globalSetup.onBackPressed();
	}
}
