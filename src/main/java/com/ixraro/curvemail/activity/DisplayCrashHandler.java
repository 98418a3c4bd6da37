package com.ixraro.curvemail.activity;

/**
 * Closes the message screen on an uncaught exception. Any failure while finishing is ignored.
 */
class DisplayCrashHandler implements Thread.UncaughtExceptionHandler
{
	final DisplayEmailMessage message;

	DisplayCrashHandler(DisplayEmailMessage activity)
	{
		message = activity;
	}

	@Override
	public void uncaughtException(Thread t, Throwable ex)
	{
		try
		{
			message.activity.finish();
		}
		catch(Exception e)
		{
		}
	}
}
