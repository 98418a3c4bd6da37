package com.ixraro.curvemail.activity;

import android.content.DialogInterface;

/**
 * "Send" button of the read-receipt dialog: sends the receipt for the shown message.
 */
class DisplayDeleteConfirmListener implements DialogInterface.OnClickListener
{
	final DisplayEmailMessage message;

	DisplayDeleteConfirmListener(DisplayEmailMessage parent)
	{
		message = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int id)
	{
		message.sendReadReceipt();
	}
}
