/*
 * Finishes GlobalSetup, then passes the thread and throwable to MailUiHelper.passOnCrash. The try
 * block ensures a failing finish cannot block that hand-off.
 */
package com.ixraro.curvemail.setup;

import com.ixraro.curvemail.util.MailUiHelper;

/**
 * Closes the settings screen on an uncaught exception. Any failure while finishing is ignored; the
 * exception then goes on to the platform's handler.
 */
class CrashHandler implements Thread.UncaughtExceptionHandler {
	final GlobalSetup globalSetup;

	CrashHandler(GlobalSetup activity) {
		globalSetup = activity;
	}

	@Override
	public void uncaughtException(Thread t, Throwable ex) {
		try {
			globalSetup.finish();
		} catch (Exception e) {
		}
		MailUiHelper.passOnCrash(t, ex);
	}
}
