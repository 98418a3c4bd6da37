/*
 * Creates a new MessagesLoadTask on each run, stores it as the list's checkTask and starts it, on
 * the thread pool from Honeycomb on. An AsyncTask can only execute once, so each run needs a new
 * task.
 */
package com.ixraro.curvemail.activity;

import android.os.AsyncTask;
import android.os.Build;

class MessagesLoadStarter implements Runnable 
{ 
	final EmailMessagesList messagesList;
	
	MessagesLoadStarter(EmailMessagesList list)
	{
		messagesList = list;
	}
	
	@Override
	public void run() 
	{       
		messagesList.checkTask = new MessagesLoadTask(messagesList);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			messagesList.checkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
		else
			messagesList.checkTask.execute("");
	}
}
