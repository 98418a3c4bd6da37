/*
 * Dialog button handler that only cancels the dialog; it does not use the message screen it is
 * given.
 */
package com.ixraro.curvemail.activity;

import android.content.DialogInterface;

/**
 * Closes the action dialog and takes no other action.
 */
class DisplayCancelDialogListener implements DialogInterface.OnClickListener
{
	final DisplayEmailMessage screen;

	DisplayCancelDialogListener(DisplayEmailMessage parent)
	{
		screen = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int id)
	{
		// Cancel, unlike dismiss, also runs the dialog's cancel listener if one is set.
		dialog.cancel();
	}
}
