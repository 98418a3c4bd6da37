package com.ixraro.curvemail.activity;

import android.content.DialogInterface;

/**
 * Confirms a squeeze, saves the curve position, selects the middle of the squeezed range and
 * deletes the range.
 */
class RadiusConfirmListener implements DialogInterface.OnClickListener 
{   
	final EmailMessagesList messagesList;
	
	RadiusConfirmListener(EmailMessagesList list)
	{
		messagesList = list;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) 
	{    
		// Stored in the static fields, the same ones AccountUpdateReceiver saves before reloading.
		EmailMessagesList.radiusOffset = messagesList.curveView.getRadiusOffset();
		EmailMessagesList.radiusGap = messagesList.curveView.getRadiusGap();
		// Integer midpoint. For example, a start of 4 and an end of 9 gives 6.
		messagesList.selectedIndex = (messagesList.selectionStart + messagesList.selectionEnd) / 2;
  	    messagesList.curveView.endSqueeze(false);
  	    messagesList.startDelete(true);
	}
}
