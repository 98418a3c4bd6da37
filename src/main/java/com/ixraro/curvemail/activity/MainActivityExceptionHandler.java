package com.ixraro.curvemail.activity;

/**
 * Closes the main screen on an uncaught exception. Any failure while finishing is ignored.
 */
class MainActivityExceptionHandler implements Thread.UncaughtExceptionHandler
{
	final MainActivity mainActivity;
	
	MainActivityExceptionHandler(MainActivity activity)
	{
		mainActivity = activity;
	}
	
	@Override
	public void uncaughtException(Thread t, Throwable ex)
	{ 
		try
		{
			mainActivity.activity.finish();
		}
		catch(Exception e)
		{			
		}
	}
}
