/*
 * Runs searchEmails on the messages list and swallows any exception it throws, so nothing escapes
 * the runnable.
 */
package com.ixraro.curvemail.activity;

class MessagesRefreshRunnable implements Runnable 
{ 
	final EmailMessagesList messagesList;
		
	MessagesRefreshRunnable(EmailMessagesList list) 
	{		
		messagesList = list;
	}
	
	@Override
	public void run()
	{
		try
		{
			messagesList.searchEmails();
		}
		catch(Exception e)
		{			
		}
	}
}
