package com.ixraro.curvemail.activity;

import android.view.View;

/**
 * Click handler of the "more" button: opens the action dialog of the shown message.
 */
class DisplayMoveClickListener implements View.OnClickListener
{
	final DisplayEmailMessage message;

	DisplayMoveClickListener(DisplayEmailMessage parent)
	{
		message = parent;
	}

	@Override
	public void onClick(View v)
	{
		message.showActionDialog();
	}
}
