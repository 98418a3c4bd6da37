/*
 * Runnable for the message screen that hands its removedMessages list to a DELETE EmailActionTask,
 * using the screen's static account and folder.
 */
package com.ixraro.curvemail.activity;

import com.ixraro.curvemail.background.EmailActionTask;
import com.ixraro.curvemail.util.MessageAction;

/**
 * Deletes the messages removed on the message screen from the server as well, on a thread of its
 * own.
 */
class DisplayDeleteTask implements Runnable
{
	final DisplayEmailMessage screen;

	DisplayDeleteTask(DisplayEmailMessage parent)
	{
		screen = parent;
	}

	@Override
	public void run()
	{
		// EmailActionTask keeps this same list object rather than a copy, so removedMessages
		// should not change until the new thread has read it.
		EmailActionTask deleteTask = new EmailActionTask(DisplayEmailMessage.account,
				screen.removedMessages, DisplayEmailMessage.folder, MessageAction.DELETE);
		// The network work runs on a new thread, so whoever calls run is not held up by the
		// server.
		Thread thread = new Thread(deleteTask, "Thread of deleting emails");
		thread.start();
	}
}
