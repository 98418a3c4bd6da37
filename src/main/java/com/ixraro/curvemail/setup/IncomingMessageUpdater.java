/*
 * Wraps one message key for posting to the UI thread. run translates the key at that moment and
 * replaces the text of messageView, which the incoming check's final toast reads back.
 */
package com.ixraro.curvemail.setup;

import com.ixraro.curvemail.util.Translator;

/**
 * Shows a progress or error text of the incoming server check on the CheckConnection screen; runs on
 * the UI thread.
 */
class IncomingMessageUpdater implements Runnable {

	final CheckConnection checkConnection;
	final String message;

	IncomingMessageUpdater(CheckConnection activity, String msg) {
		checkConnection = activity;
		message = msg;
	}

	@Override
	public void run() {
		checkConnection.messageView.setText(Translator.translate(message));
	}
}
