/*
 * Negative-button handler for a messages-list dialog that only closes the dialog. The stored list
 * is never read.
 */
package com.ixraro.curvemail.activity;

import android.content.DialogInterface;

class MessagesCancelListener implements DialogInterface.OnClickListener 
{
	final EmailMessagesList messagesList;
	
	MessagesCancelListener(EmailMessagesList list)
	{
		messagesList = list;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) 
	{
	    dialog.cancel();
	 }
}
