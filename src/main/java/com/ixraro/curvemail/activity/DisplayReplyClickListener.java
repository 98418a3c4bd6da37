/*
 * Arrow click handler that calls navigate(true) on the message screen and does nothing else.
 */
package com.ixraro.curvemail.activity;

import android.view.View;

/**
 * Click handler of the previous arrow: shows the message before the shown one.
 */
class DisplayReplyClickListener implements View.OnClickListener
{
	final DisplayEmailMessage screen;

	DisplayReplyClickListener(DisplayEmailMessage parent)
	{
		screen = parent;
	}

	@Override
	public void onClick(View v)
	{
		screen.navigate(true);
	}
}
