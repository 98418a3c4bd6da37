/*
 * Negative button handler of the read-receipt dialog that cancels the dialog and then has the
 * screen save the message state.
 */
package com.ixraro.curvemail.activity;

import android.content.DialogInterface;

/**
 * "Don't send" button of the read-receipt dialog: closes it and stores the message, so the
 * receipt is not offered again.
 */
class DisplayDialogListener implements DialogInterface.OnClickListener
{
	final DisplayEmailMessage screen;

	DisplayDialogListener(DisplayEmailMessage parent)
	{
		screen = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int id)
	{
		dialog.cancel();
		// The cancel comes first, so the dialog is already closing while the state is saved.
		screen.saveMessageState();
	}
}
