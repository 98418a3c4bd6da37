/*
 * Click handler that sends the import/export screen back to the accounts screen, whichever view
 * was clicked.
 */
package com.ixraro.curvemail.activity;

import android.view.View;

class ExportButtonClickListener implements View.OnClickListener 
{
	final ImportExport importExport;
	
	ExportButtonClickListener(ImportExport activity)
	{
		importExport = activity;
	}
	
	@Override
	public void onClick(View view)
	{
		importExport.returnToAccounts();
	} 
}
