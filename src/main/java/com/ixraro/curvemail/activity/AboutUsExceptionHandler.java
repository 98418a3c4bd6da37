package com.ixraro.curvemail.activity;

/**
 * Closes the About screen on an uncaught exception. Any failure while finishing is ignored.
 */
class AboutUsExceptionHandler implements Thread.UncaughtExceptionHandler
{
	final AboutUs aboutUs;
	
	AboutUsExceptionHandler(AboutUs activity)
	{
		aboutUs = activity;
	}
	
	@Override
	public void uncaughtException(Thread t, Throwable ex)
	{  
		try
		{
			aboutUs.activity.finish();
		}
		catch(Exception e)
		{			
		}
	}
}
