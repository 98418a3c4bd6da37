/*
 * Runs deleteSelectedEmails on the list and swallows any exception, so an exception from the
 * delete goes no further.
 */
package com.ixraro.curvemail.activity;

class MessagesLoadRunnable implements Runnable 
{ 
	final EmailMessagesList messagesList;
	
	MessagesLoadRunnable(EmailMessagesList list) 
	{
		messagesList = list;
	}
	
	@Override
	public void run() 
	{ 
		try
		{
			messagesList.deleteSelectedEmails();
		}
		catch(Exception e)
		{			
		}
	}
}
