package com.ixraro.curvemail.activity;

import com.ixraro.curvemail.util.MailUiHelper;

/**
 * Closes the main screen on an uncaught exception. Any failure while finishing is ignored; the
 * exception then goes on to the platform's handler.
 */
class MainActivityExceptionHandler implements Thread.UncaughtExceptionHandler
{
	final MainActivity mainActivity;
	
	MainActivityExceptionHandler(MainActivity activity)
	{
		mainActivity = activity;
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{ 
		try
		{
			mainActivity.activity.finish();
		}
		catch(Exception e)
		{			
		}
		MailUiHelper.passOnCrash(thread, ex);
	}
}
