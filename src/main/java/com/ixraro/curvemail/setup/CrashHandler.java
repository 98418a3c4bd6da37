package com.ixraro.curvemail.setup;

/**
 * Closes the settings screen on an uncaught exception. Any failure while finishing is ignored.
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
	}
}
