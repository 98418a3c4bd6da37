/*
 * Button click handler that only asks the message screen to show its action dialog.
 */
package com.ixraro.curvemail.activity;

import android.view.View;

/**
 * Click handler of the "more" button: opens the action dialog of the shown message.
 */
class DisplayMoveClickListener implements View.OnClickListener
{
	final DisplayEmailMessage screen;

	DisplayMoveClickListener(DisplayEmailMessage parent)
	{
		screen = parent;
	}

	@Override
	public void onClick(View v)
	{
		screen.showActionDialog();
	}
}
