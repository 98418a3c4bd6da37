/*
 * Refreshes the account list on a background thread and ignores any failure. It then clears the
 * list's hasPendingRefresh flag on the UI thread once the refresh is done.
 */
package com.ixraro.curvemail.activity;

import android.os.AsyncTask;

public class EmailAccountsSyncTask extends AsyncTask<String, Integer, String>
{
	final EmailAccountsList accountsList;
	
	public EmailAccountsSyncTask(EmailAccountsList list)
	{
		accountsList = list;
	}
	
	@Override
	protected String doInBackground(String... params) 
	{
		try
		{
			accountsList.refreshAccountList(true);
		}
		catch(Exception e)
		{			
		}
		
		return "ok";
	}
	
	@Override
	protected void onPostExecute(String result) 
	{
		accountsList.hasPendingRefresh = false;
    }  
}
