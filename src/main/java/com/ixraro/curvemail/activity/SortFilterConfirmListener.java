/*
 * Applies the choice that SortFilterDialogListener recorded, once the dialog is confirmed.
 * Mark-all-read takes precedence over the other choices. A folder change closes the old Drafts or
 * Sent folder, reopens storage for the chosen folder and reloads. A sort change sorts the
 * displayed emails in place, shows a toast naming the new order and rebuilds the view. If no flag
 * is set, the click does nothing.
 */
package com.ixraro.curvemail.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.ixraro.curvemail.background.FolderCheckRunnable;
import com.ixraro.curvemail.sort.comparator.DateComparator;
import com.ixraro.curvemail.sort.comparator.SenderComparator;
import com.ixraro.curvemail.sort.comparator.SubjectComparator;
import com.ixraro.curvemail.util.MailFolder;
import com.ixraro.curvemail.util.Translator;
import com.ixraro.curvemail.xmlstore.MessageXmlStore;

import java.util.Collections;

class SortFilterConfirmListener implements DialogInterface.OnClickListener 
{   
	final EmailMessagesList messagesList;
	
	SortFilterConfirmListener(EmailMessagesList list)
	{
		messagesList = list;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) 
	{       			  		
		if(EmailMessagesList.markAllSelected)
		{
			messagesList.markAllRead();
			return;
		}
		    		
		if(EmailMessagesList.folderChanged)
		{
			// Leaving Drafts or Sent closes that folder on the account and clears its reference;
			// the inbox is not closed here.
			if(EmailMessagesList.currentFolder == MailFolder.DRAFTS) 
			{
				new FolderCheckRunnable().closeFolder(EmailMessagesList.currentAccount.getDraftsFolder());
				EmailMessagesList.currentAccount.setDraftsFolder(null);
			}
			else if(EmailMessagesList.currentFolder == MailFolder.SENT)
			{							
				new FolderCheckRunnable().closeFolder(EmailMessagesList.currentAccount.getSentFolder());
				EmailMessagesList.currentAccount.setSentFolder(null);
			}
			
			// A new folder starts at the top of the curve, sorted by date and with no search
			// query.
			EmailMessagesList.radiusOffset = 0;
			EmailMessagesList.currentSortOrder = SortField.DATE;
			EmailMessagesList.currentFolder = EmailMessagesList.chosenFolder;
			EmailMessagesList.searchQuery = null;
			
			// The storage is built from currentFolder, so it must be created after currentFolder
			// is switched above.
			messagesList.emailStorage = new MessageXmlStore(messagesList.activityContext, EmailMessagesList.currentFolder);
			messagesList.loadEmails();
		}
		else if(EmailMessagesList.sortChanged)
		{
			EmailMessagesList.currentSortOrder = EmailMessagesList.chosenSortOrder;
			String message = "";
			
			if(EmailMessagesList.currentSortOrder == SortField.DATE)
			{
				Collections.sort(EmailMessagesList.displayedEmails, new DateComparator());
				// actionLabels indexes 3 to 6 hold the toast texts for the sort orders. For sender
				// order outside the inbox, index 6 replaces index 5.
				message = messagesList.actionLabels[3];
				message = Translator.translate(message);
				Toast.makeText(messagesList.activityContext, message, Toast.LENGTH_SHORT).show();
			}
			else if(EmailMessagesList.currentSortOrder == SortField.SUBJECT)
			{
				Collections.sort(EmailMessagesList.displayedEmails, new SubjectComparator());
				message = messagesList.actionLabels[4];
				message = Translator.translate(message);
				Toast.makeText(messagesList.activityContext, message, Toast.LENGTH_SHORT).show();
			}
			else if(EmailMessagesList.currentSortOrder == SortField.SENDER_RECEIVER)
			{
				Collections.sort(EmailMessagesList.displayedEmails, new SenderComparator());
				message = messagesList.actionLabels[5];
				message = Translator.translate(message);
				
				if(EmailMessagesList.currentFolder != MailFolder.INBOX)
				{
					message = messagesList.actionLabels[6];
					message = Translator.translate(message);
				}
				
				Toast.makeText(messagesList.activityContext, message, Toast.LENGTH_SHORT).show();
			}
			
			messagesList.rebuildView(true, false);					
		}
	}
}
