package com.ixraro.curvemail.activity;

import com.ixraro.curvemail.util.MailUiHelper;

/**
 * Closes the About screen on an uncaught exception. Any failure while finishing is ignored; the
 * exception then goes on to the platform's handler.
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
		MailUiHelper.passOnCrash(t, ex);
	}
}
