/*
 * Applies the typed search text. Non-blank text schedules a search; blank text clears the query
 * and reloads the emails.
 */
package com.ixraro.curvemail.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import com.ixraro.curvemail.util.InputValidator;

class SearchTextClickListener implements DialogInterface.OnClickListener 
{
	private final EditText searchField;
	final MessagesCurveListener searchListener;
	
	SearchTextClickListener(MessagesCurveListener listener, EditText field)
	{
		searchListener = listener;
		searchField = field;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) 
	{
		// reloadFromDb records whether a query was active before this dialog. It is read from the
		// static value before that value is overwritten.
		if(EmailMessagesList.searchQuery != null)
			EmailMessagesList.reloadFromDb = true;
		else
			EmailMessagesList.reloadFromDb = false;
		
		EmailMessagesList.searchQuery = searchField.getText().toString();
		
		if(InputValidator.isNotBlank(EmailMessagesList.searchQuery))
		{
			searchListener.messagesList.scheduleSearch();
		}
		else
		{
			EmailMessagesList.searchQuery = null;
			searchListener.messagesList.loadEmails();
		}
	}
}
