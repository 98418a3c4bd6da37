/*
 * When the export option becomes checked, marks import as not selected. Unchecking it changes
 * nothing.
 */
package com.ixraro.curvemail.activity;

import android.widget.CompoundButton;

class ExportCheckedListener implements CompoundButton.OnCheckedChangeListener
{
	final ImportExport importExport;
	
	ExportCheckedListener(ImportExport activity)
	{
		importExport = activity;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton button, boolean state) 
	{
		if(state)
			importExport.setImportSelected(false);
	}
}
