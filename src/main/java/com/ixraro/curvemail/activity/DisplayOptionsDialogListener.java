/*
 * Maps the item index of the action dialog to one call on the message screen.
 */
package com.ixraro.curvemail.activity;

import android.content.DialogInterface;

/**
 * Handles the items of the action dialog: 0 reply all, 1 mark as unread, 2 mark or unmark the
 * star. The dialog is closed afterwards.
 */
class DisplayOptionsDialogListener implements DialogInterface.OnClickListener
{
	final DisplayEmailMessage screen;

	DisplayOptionsDialogListener(DisplayEmailMessage parent)
	{
		screen = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Any index other than 0, 1 or 2 calls nothing, but the dialog is still dismissed.
		if (which == 0)
		{
			screen.replyAll();
		}
		else if (which == 1)
		{
			screen.markRead(false);
		}
		else if (which == 2)
		{
			screen.toggleStar();
		}

		// The screen's own actionDialog is dismissed, not the dialog argument.
		screen.actionDialog.dismiss();
	}
}
