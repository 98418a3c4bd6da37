/*
 * Uncaught-exception handler for the message screen that finishes the screen's activity and then
 * passes the crash on through MailUiHelper.
 */
package com.ixraro.curvemail.activity;

import com.ixraro.curvemail.util.MailUiHelper;

/**
 * Closes the message screen on an uncaught exception. Any failure while finishing is ignored; the
 * exception then goes on to the platform's handler.
 */
class DisplayCrashHandler implements Thread.UncaughtExceptionHandler
{
	final DisplayEmailMessage screen;

	DisplayCrashHandler(DisplayEmailMessage activity)
	{
		screen = activity;
	}

	@Override
	public void uncaughtException(Thread t, Throwable ex)
	{
		// The empty catch makes sure passOnCrash runs even when finish itself throws.
		try
		{
			screen.activity.finish();
		}
		catch(Exception e)
		{
		}
		MailUiHelper.passOnCrash(t, ex);
	}
}
