/*
 * Restores the import/export screen after an import: it re-enables both buttons, hides the
 * progress bar and shows one toast.
 */
package com.ixraro.curvemail.activity;

import android.view.View;
import android.widget.Toast;

import com.ixraro.curvemail.util.InputValidator;
import com.ixraro.curvemail.util.Translator;

class ImportDoneRunnable implements Runnable
{
	final ImportExport importExport;
	
	ImportDoneRunnable(ImportExport activity)
	{
		importExport = activity;
	}
	
	@Override
	public void run()
	{
		importExport.applyButton.setEnabled(true);
		importExport.closeButton.setEnabled(true);
		importExport.progressBar.setVisibility(View.INVISIBLE);
		
		// A non-blank statusMessage takes precedence over the count and is shown as it is, without
		// translation.
		if(InputValidator.isNotBlank(importExport.statusMessage))
		{
			Toast.makeText(importExport.activity, importExport.statusMessage, Toast.LENGTH_SHORT).show();
			return;
		}
		
		String message = "Number of imported accounts";
		
		if(importExport.importedCount == 0)
			message = "No account was imported";
		
		// Only the fixed text is translated; the count is appended afterwards. For 3 imported
		// accounts the toast is the translated text followed by ": 3". For 0 it is just the
		// translated no-account text.
		message = Translator.translate(message);
		
		if(importExport.importedCount != 0)
			message += ": " + Integer.toString(importExport.importedCount);
		
		Toast.makeText(importExport.activity, message, Toast.LENGTH_SHORT).show();
	}
}
