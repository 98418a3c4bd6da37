/*
 * Starts an account import from a picked file. A missing or empty file, or any exception, is
 * ignored silently. Otherwise the URI is stored, the busy UI is shown and a new ImportExportTask
 * runs in the background.
 */
package com.ixraro.curvemail.activity;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import com.ixraro.curvemail.listener.UriListener;

import java.io.File;

class ImportFileListener implements UriListener
{
	final ImportExport importExport;
	
	ImportFileListener(ImportExport activity)
	{
		importExport = activity;
	}
	
	@Override
	public void onUriSelected(Uri uri)
	{
		try
		{
			File file = new File(uri.getPath());
					
			if(file.exists() && file.length() > 0)
			{
				importExport.fileUri = uri;
				// Runs importStartRunnable directly on this thread before the background task starts.
				importExport.importStartRunnable.run();
				importExport.importTask = new ImportExportTask(importExport);
				
				// From Honeycomb on, the thread-pool executor lets the task run alongside other
				// AsyncTasks instead of waiting in the serial queue.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					importExport.importTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
				else
					importExport.importTask.execute("");
			}
		}
		catch(Exception e)
		{			
		}
	}
}
