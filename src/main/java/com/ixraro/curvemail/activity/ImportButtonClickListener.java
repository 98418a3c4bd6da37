/*
 * Click handler that runs the action currently selected on the import/export screen. The clicked
 * view is not used.
 */
package com.ixraro.curvemail.activity;

import android.view.View;

class ImportButtonClickListener implements View.OnClickListener 
{
	final ImportExport importExport;
	
	ImportButtonClickListener(ImportExport activity)
	{		
		importExport = activity;
	}
	
	@Override
	public void onClick(View view)
	{
		importExport.runSelectedAction();
	} 
}
