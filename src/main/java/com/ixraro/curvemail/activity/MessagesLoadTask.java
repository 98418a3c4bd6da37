/*
 * Fetches mail from the server in the background, then tidies the list's UI. It hides the progress
 * bar, stops the curve's checking indicator and clears the static fetcher and download thread.
 */
package com.ixraro.curvemail.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.ixraro.curvemail.util.InputValidator;
import com.ixraro.curvemail.util.Translator;

class MessagesLoadTask extends AsyncTask<String, Integer, String> 
{
	final EmailMessagesList messagesList;
	
	MessagesLoadTask(EmailMessagesList list)
	{
		messagesList = list;
	}
	
	@Override
	protected String doInBackground(String... params) 
	{
		// With no pending sync the fetch is passed -1; otherwise it is passed pendingSyncCount.
		if(messagesList.pendingSync == false) 
			messagesList.fetchFromServer(-1);
		else
			messagesList.fetchFromServer(messagesList.pendingSyncCount);
		
		return "ok";
	}
	
	@Override
	protected void onPostExecute(String result) 
	{
    	messagesList.progressBar.setVisibility(View.INVISIBLE); 
    	messagesList.curveView.setCheckingProgress(false);
    	
    	EmailMessagesList.emailFetcher = null;
    	EmailMessagesList.downloadThread = null;
    	
    	// A blank serverError shows no toast.
    	if(InputValidator.isNotBlank(messagesList.serverError))
    	{
    		// The error text is passed through the translator before it is shown.
    		String checkingMailboxMessage = Translator.translate(messagesList.serverError);
    		Toast.makeText(messagesList.activityContext, checkingMailboxMessage, Toast.LENGTH_SHORT).show();
    	}
    }     
}
