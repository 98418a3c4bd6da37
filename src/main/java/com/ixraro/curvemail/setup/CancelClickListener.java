/*
 * Forwards a click to CheckConnection.onBackPressed, so cancelling behaves exactly like pressing
 * the back key.
 */
package com.ixraro.curvemail.setup;

import android.view.View;

/**
 * Routes the cancel button of CheckConnection to its onBackPressed.
 */
class CancelClickListener implements View.OnClickListener {

	final CheckConnection checkConnection;

	CancelClickListener(CheckConnection activity) {
		checkConnection = activity;
	}

	@Override
	public void onClick(View v) {
		checkConnection.onBackPressed();
	}
}
