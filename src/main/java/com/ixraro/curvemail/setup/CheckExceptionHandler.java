package com.ixraro.curvemail.setup;

/**
 * Closes the connection check screen on an uncaught exception. Any failure while finishing is
 * ignored.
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
	}
}
