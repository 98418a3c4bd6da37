package com.ixraro.curvemail.activity;

import android.os.AsyncTask;

/**
 * Imports accounts in the background, then runs importDoneRunnable on the UI thread.
 */
public class ImportExportTask extends AsyncTask<String, Integer, String>
{
	final ImportExport importExport;
	
	public ImportExportTask(ImportExport activity)
	{
		importExport = activity;
	}
	
	@Override
	protected String doInBackground(String... params) 
	{
		importExport.importAccountsFromFile();
		return "ok";
	}    
    
	@Override
	protected void onPostExecute(String result)
    {
		importExport.importDoneRunnable.run();
    }
}
