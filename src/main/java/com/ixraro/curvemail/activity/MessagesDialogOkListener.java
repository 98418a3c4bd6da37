/*
 * Positive-button handler that ends the curve's squeeze with true and closes the dialog. Nothing
 * is deleted here.
 */
package com.ixraro.curvemail.activity;

import android.content.DialogInterface;

class MessagesDialogOkListener implements DialogInterface.OnClickListener 
{
	final EmailMessagesList messagesList;
	
	MessagesDialogOkListener(EmailMessagesList list)
	{
		messagesList = list;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) 
	{
		messagesList.curveView.endSqueeze(true);
		dialog.cancel();
	}
}
