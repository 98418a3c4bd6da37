/*
 * Reacts to an account-update broadcast for the messages list. When the broadcast names the
 * account on screen, flags 204, 206 and 208 reload the emails and keep the curve's current offset
 * and gap, and flag 202 reloads from the curve's start. navigationLocked is set true while the
 * broadcast is handled and cleared on every exit path, including one where an exception is
 * swallowed.
 */
package com.ixraro.curvemail.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AccountUpdateReceiver extends BroadcastReceiver 
{   
	final EmailMessagesList messagesList;
	
	AccountUpdateReceiver(EmailMessagesList list)
	{
		messagesList = list;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{ 
		try
		{
			messagesList.navigationLocked = true;
			
			final long flag = intent.getLongExtra("Flag", -1);
			final String emailAddress = intent.getStringExtra("AffectedEmailAddress");
			
			// Only broadcasts for the account on screen are handled. A missing address makes
			// compareTo throw, and the catch takes it. Any other flag, including the default -1,
			// falls through to the final unlock.
			if(EmailMessagesList.currentAccount.getEmailAddress().compareTo(emailAddress) != 0)
			{
				messagesList.navigationLocked = false;
				return;
			}
			
			// These flags reload while keeping the current curve offset and gap
			if(flag == 204L || flag == 206L || flag == 208L)
			{		
				EmailMessagesList.radiusOffset = messagesList.curveView.getRadiusOffset();
				EmailMessagesList.radiusGap = messagesList.curveView.getRadiusGap();
				
				if(messagesList.isLoading || messagesList.hasPendingRefresh)
				{
					messagesList.navigationLocked = false;
					return;
				}
				
				messagesList.loadEmails();
				messagesList.navigationLocked = false;
				return;
			}
			
			// This flag reloads from the start of the curve
			if(flag == 202L)
			{
				EmailMessagesList.radiusOffset = 0;
				
				if(messagesList.isLoading || messagesList.hasPendingRefresh)
				{
					messagesList.navigationLocked = false;
					return;
				}
				
				messagesList.loadEmails();
				messagesList.navigationLocked = false;
				return;
			}
		}
		catch(Exception e)
		{			
		}
		
		messagesList.navigationLocked = false;
	}
}
