/*
 * Cancel-button handler that only closes its dialog. The stored parent listener is never read
 * here.
 */
package com.ixraro.curvemail.activity;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener 
{
	final MessagesCurveListener listener;
	
	DialogCancelListener(MessagesCurveListener parent)
	{
		listener = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) 
	{
	    dialog.cancel();
	}
}
