package com.ixraro.curvemail.activity;

import android.net.Uri;

import com.ixraro.curvemail.listener.UriOrStringListener;

import java.io.File;

/**
 * Adds a picked file to the message being composed. Picked strings are ignored.
 */
class ComposeFileListener implements UriOrStringListener
{
	final ComposeEmailMessage composeMessage;
	
	ComposeFileListener(ComposeEmailMessage activity)
	{
		composeMessage = activity;
	}
	
	@Override
	public void onUriPicked(Uri uri)
	{
		try
		{
			File file = new File(uri.getPath());
			
			// Files that are missing or empty are skipped. What is typed is saved after each
			// attachment is added.
			if(file.exists() && file.length() > 0)
			{
				composeMessage.addAttachment(uri, "");
				composeMessage.saveTypedState();
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	@Override
	public void onStringPicked(String text) {	}
}
