/*
 * Discard-button handler: it closes the dialog, then has the compose screen finish and return.
 */
package com.ixraro.curvemail.activity;

import android.content.DialogInterface;

class ComposeDiscardListener implements DialogInterface.OnClickListener 
{
	final ComposeEmailMessage composeMessage;
	
	ComposeDiscardListener(ComposeEmailMessage message)
	{
		composeMessage = message;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) 
	{	
	    dialog.cancel();
	    composeMessage.finishAndReturn();
	 }
}
