/*
 * Records what a sort/filter dialog item means without acting on it; SortFilterConfirmListener
 * applies the choice on confirm. Every click resets the three flags. Item 4 then sets
 * markAllSelected, items 0 and 1 set folderChanged and chosenFolder, and items 2 and 3 set
 * sortChanged and chosenSortOrder, each relative to the current folder or order. Any other index
 * leaves all flags false.
 */
package com.ixraro.curvemail.activity;

import android.content.DialogInterface;

import com.ixraro.curvemail.util.MailFolder;

class SortFilterDialogListener implements DialogInterface.OnClickListener 
{   
	final EmailMessagesList messagesList;
	
	SortFilterDialogListener(EmailMessagesList list)
	{
		messagesList = list;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int selected) 
	{   	     
		// The flags are cleared first so that a choice from an earlier click cannot carry over to
		// confirm.
		EmailMessagesList.folderChanged = false;
		EmailMessagesList.sortChanged = false;
	    EmailMessagesList.markAllSelected = false;
		
	    if(selected == 4)
	    {
	    	EmailMessagesList.folderChanged = false;
			EmailMessagesList.sortChanged = false;
		    EmailMessagesList.markAllSelected = true;
	    }
	    
	    // Items 0 and 1 pick one of the two folders other than the current one. Only
	    // chosenFolder changes here; currentFolder is switched on confirm.
	    if(EmailMessagesList.currentFolder == MailFolder.INBOX)
	    {
	    	if(selected == 0)
	    	{
	    		EmailMessagesList.folderChanged = true;
	    		EmailMessagesList.chosenFolder = MailFolder.DRAFTS;
	    	}
	    	else if(selected == 1)
	    	{
	    		EmailMessagesList.folderChanged = true;
	    		EmailMessagesList.chosenFolder = MailFolder.SENT;
	    	}
	    }
	    else if(EmailMessagesList.currentFolder == MailFolder.DRAFTS)
	    {
	    	if(selected == 0)
	    	{
	    		EmailMessagesList.folderChanged = true;
	    		EmailMessagesList.chosenFolder = MailFolder.INBOX;
	    	}
	    	else if(selected == 1)
	    	{
	    		EmailMessagesList.folderChanged = true;
	    		EmailMessagesList.chosenFolder = MailFolder.SENT;
	    	}
	    }
	    else if(EmailMessagesList.currentFolder == MailFolder.SENT)
	    {
	    	if(selected == 0)
	    	{
	    		EmailMessagesList.folderChanged = true;
	    		EmailMessagesList.chosenFolder = MailFolder.INBOX;
	    	}
	    	else if(selected == 1)
	    	{
	    		EmailMessagesList.folderChanged = true;
	    		EmailMessagesList.chosenFolder = MailFolder.DRAFTS;
	    	}
	    }
	    
	    // Items 2 and 3 pick the two sort orders other than the current one, in a fixed order. For
	    // example, with SUBJECT current, 2 chooses DATE and 3 chooses SENDER_RECEIVER; with DATE
	    // current, 2 chooses SUBJECT.
	    if(EmailMessagesList.currentSortOrder == SortField.DATE)
	    {
	    	if(selected == 2)
	    	{
	    		EmailMessagesList.sortChanged = true;
	    		EmailMessagesList.chosenSortOrder = SortField.SUBJECT;
	    	}
	    	else if(selected == 3)
	    	{
	    		EmailMessagesList.sortChanged = true;
	    		EmailMessagesList.chosenSortOrder = SortField.SENDER_RECEIVER;
	    	}
	    }
	    else if(EmailMessagesList.currentSortOrder == SortField.SUBJECT)
	    {
	    	if(selected == 2)
	    	{
	    		EmailMessagesList.sortChanged = true;
	    		EmailMessagesList.chosenSortOrder = SortField.DATE;
	    	}
	    	else if(selected == 3)
	    	{
	    		EmailMessagesList.sortChanged = true;
	    		EmailMessagesList.chosenSortOrder = SortField.SENDER_RECEIVER;
	    	}
	    }
	    else if(EmailMessagesList.currentSortOrder == SortField.SENDER_RECEIVER)
	    {
	    	if(selected == 2)
	    	{
	    		EmailMessagesList.sortChanged = true;
	    		EmailMessagesList.chosenSortOrder = SortField.DATE;
	    	}
	    	else if(selected == 3)
	    	{
	    		EmailMessagesList.sortChanged = true;
	    		EmailMessagesList.chosenSortOrder = SortField.SUBJECT;
	    	}
	    }
	}
}
