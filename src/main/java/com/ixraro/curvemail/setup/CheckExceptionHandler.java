/*
 * Finishes CheckConnection first, then hands the thread and throwable to MailUiHelper.passOnCrash.
 * The try block keeps a failing finish from blocking that hand-off.
 */
package com.ixraro.curvemail.setup;

import com.ixraro.curvemail.util.MailUiHelper;

/**
 * Closes the connection check screen on an uncaught exception. Any failure while finishing is
 * ignored; the exception then goes on to the platform's handler.
 */
class CheckExceptionHandler implements Thread.UncaughtExceptionHandler {

	final CheckConnection checkConnection;

	CheckExceptionHandler(CheckConnection activity) {
		checkConnection = activity;
	}

	@Override
	public void uncaughtException(Thread t, Throwable ex) {
		try {
			checkConnection.finish();
		} catch (Exception e) {
		}
		MailUiHelper.passOnCrash(t, ex);
	}
}
