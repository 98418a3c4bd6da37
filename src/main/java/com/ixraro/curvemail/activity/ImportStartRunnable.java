/*
 * Puts the import/export screen into its busy state before an import. It disables both buttons so
 * no second import can start, shows the progress bar and toasts a translated start message.
 */
package com.ixraro.curvemail.activity;

import android.view.View;
import android.widget.Toast;

import com.ixraro.curvemail.util.Translator;

class ImportStartRunnable implements Runnable
{
	final ImportExport importExport;
	
	ImportStartRunnable(ImportExport activity)
	{
		importExport = activity;
	}
	
	@Override
	public void run()
	{
		importExport.applyButton.setEnabled(false);
		importExport.closeButton.setEnabled(false);
		importExport.progressBar.setVisibility(View.VISIBLE);
		
		final String startMessageText = "Starting to import accounts, please wait ...";
		final String startMessage = Translator.translate(startMessageText);
		Toast.makeText(importExport.activity, startMessage, Toast.LENGTH_SHORT).show();
	}
}
