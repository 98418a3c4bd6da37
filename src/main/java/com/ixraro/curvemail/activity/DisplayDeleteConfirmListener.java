/*
 * Positive button handler of a dialog on the message screen; a click only calls sendReadReceipt on
 * the screen.
 */
package com.ixraro.curvemail.activity;

import android.content.DialogInterface;

/**
 * "Send" button of the read-receipt dialog: sends the receipt for the shown message.
 */
class DisplayDeleteConfirmListener implements DialogInterface.OnClickListener
{
	final DisplayEmailMessage screen;

	DisplayDeleteConfirmListener(DisplayEmailMessage parent)
	{
		screen = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int id)
	{
		screen.sendReadReceipt();
	}
}
