/*
 * Maps each gesture and corner icon of the messages curve to an action on the messages list.
 * Actions that leave the screen first require that nothing is loading and no other screen change
 * is pending. They then set hasPendingRefresh, save the view's metrics and pass their data to the
 * next screen through its static setters. Finally they start that screen and finish the list.
 * Search, squeezing rows, dragging right and the server check stay on this screen.
 */
package com.ixraro.curvemail.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.ixraro.curvemail.Account;
import com.ixraro.curvemail.EmailMessage;
import com.ixraro.curvemail.background.EmailPreparer;
import com.ixraro.curvemail.listener.CurveViewListener;
import com.ixraro.curvemail.setup.SetupFirst;
import com.ixraro.curvemail.util.AccountConfig;
import com.ixraro.curvemail.util.MailFolder;
import com.ixraro.curvemail.util.Translator;
import com.ixraro.curvemail.view.CurveView;

class MessagesCurveListener implements CurveViewListener 
{
	final EmailMessagesList messagesList;
	
	MessagesCurveListener(EmailMessagesList list)
	{
		messagesList = list;
	}

	@Override
	public void onThumbnailsReady() { }

	/**
	 * Opens a search dialog prefilled with the current query. Its Ok button applies the typed text
	 * through SearchTextClickListener, and its Cancel button just closes the dialog.
	 */
	@Override
	public void onUpperRightIcon(CurveView curveView) 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(messagesList.activityContext); 
		
		final EditText input = new EditText(messagesList.activityContext); 
				
        input.setText(EmailMessagesList.searchQuery);
        
        builder.setView(input);
        builder.setTitle(Translator.translate("Enter search text"));

        builder.setPositiveButton(Translator.translate("Ok"), new SearchTextClickListener(this, input));
        builder.setNegativeButton(Translator.translate("Cancel"), new DialogCancelListener(this));
        
        AlertDialog dialog = builder.create();
        dialog.show();
	}

	@Override
	public void onRowTapped(CurveView curveView, int selectedIndex) 
	{
		// Ignored while a load runs or another screen change is pending. hasPendingRefresh is set
		// first, so a repeated tap is ignored.
		if(!messagesList.isLoading && !messagesList.hasPendingRefresh)
		{
			messagesList.hasPendingRefresh = true;
			messagesList.readViewMetrics(curveView);
			
			messagesList.selectedIndex = selectedIndex;
			// The message's details are loaded from the folder's storage before the message is
			// handed to the next screen.
			final EmailMessage message = (EmailMessage)EmailMessagesList.displayedEmails.get(messagesList.selectedIndex);
			AccountConfig.loadMessageDetails(messagesList.emailStorage, EmailMessagesList.currentAccount, message);
			
			// Inbox and Sent messages open in the reader, which also receives the list, the
			// position and the folder's messages; sent view is on only for Sent. Any other folder
			// is handled as drafts and opens in the composer.
			if(EmailMessagesList.currentFolder == MailFolder.INBOX || EmailMessagesList.currentFolder == MailFolder.SENT)
			{
				DisplayEmailMessage.setPosition(selectedIndex);
				DisplayEmailMessage.setFolder(EmailMessagesList.currentFolder);
				DisplayEmailMessage.setMessageList(EmailMessagesList.displayedEmails);
				DisplayEmailMessage.setFolderMessages(EmailMessagesList.folderMessages(messagesList.activityContext));
				DisplayEmailMessage.setAccount(EmailMessagesList.currentAccount);
				DisplayEmailMessage.setMessage(message);
				
				if(EmailMessagesList.currentFolder == MailFolder.INBOX)
					DisplayEmailMessage.setSentView(false);
				else
					DisplayEmailMessage.setSentView(true);
				
				final Intent intent = new Intent(messagesList.activityContext, DisplayEmailMessage.class);
				messagesList.startActivity(intent);
			}
			else
			{
				ComposeEmailMessage.setComposeType(ComposeType.EDIT_DRAFT);
				ComposeEmailMessage.setDraftMessage(message);
				ComposeEmailMessage.setTitle(Translator.translate("Edit draft"));
				ComposeEmailMessage.setAccount(EmailMessagesList.currentAccount);
				ComposeEmailMessage.setFromMessagesList(true);
				
				final Intent intent = new Intent(messagesList.activityContext, ComposeEmailMessage.class);
				messagesList.startActivity(intent);
			}
			
			messagesList.finish();
		}
	}

	/**
	 * Stores the squeezed range and asks for delete confirmation. The confirm handler later
	 * deletes this range and selects its midpoint.
	 */
	@Override
	public void onRowsSqueezed(CurveView curveView, int selectionStart, int selectionEnd)
	{
		messagesList.selectionStart = selectionStart;
		messagesList.selectionEnd = selectionEnd;
		
		messagesList.confirmDelete();
	}

	@Override
	public void onUpperLeftIcon(CurveView curveView) 
	{
		// Checks the server only when a network is available. With pendingSync false,
		// MessagesLoadTask fetches with -1 rather than pendingSyncCount.
		if(AccountConfig.isNetworkAvailable(messagesList.activityContext))
		{
			messagesList.pendingSync = false;
			messagesList.showCheckingServer();
		}
	}

	/**
	 * Dragging a row right only selects it on this screen, and no isLoading or hasPendingRefresh
	 * check applies.
	 */
	@Override
	public void onRowDraggedRight(CurveView curveView, int selectedIndex) 
	{
		messagesList.readViewMetrics(curveView);
		messagesList.selectedIndex = selectedIndex;
		messagesList.selectItem(messagesList.selectedIndex);
	}

	@Override
	public void onLowerRightIcon(CurveView curveView)
	{
		// Opens account setup only when a network is available and no load or screen change is
		// pending. The icon size is saved to preferences first.
		if(AccountConfig.isNetworkAvailable(messagesList.activityContext) && !messagesList.isLoading && !messagesList.hasPendingRefresh)
		{
			messagesList.hasPendingRefresh = true;
			messagesList.readViewMetrics(curveView);
			
			try
			{
				messagesList.preferencesEditor.putInt("iconSize", messagesList.curveView.getIconSize());
				messagesList.preferencesEditor.commit();
				
				// The account is marked as being edited before it is cloned.
				EmailMessagesList.currentAccount.setEditing(true);
				// The original account object goes to setup, while the clone is kept in
				// cachedAccount.
				EmailMessagesList.cachedAccount = (Account)EmailMessagesList.currentAccount.clone();
				SetupFirst.setAccount(EmailMessagesList.currentAccount);
				
				final Intent intent = new Intent(messagesList.activityContext, SetupFirst.class);
				messagesList.startActivity(intent);
				messagesList.finish();
			}
			catch(Exception e)
			{		
				// If any step fails, for example the clone, the flag is cleared so gestures work
				// again.
				messagesList.hasPendingRefresh = false;
			}
		}
	}

	@Override
	public void onRowDraggedLeft(CurveView view, int position)
	{
		// Dragging a row left opens a reply-all under the same guard as a tap. The message's
		// details are loaded and EmailPreparer prepares the message before the composer opens.
		if(!messagesList.isLoading && !messagesList.hasPendingRefresh)
		{
			messagesList.hasPendingRefresh = true;
			messagesList.readViewMetrics(view);
			
			messagesList.selectedIndex = position;
			final EmailMessage message = (EmailMessage)EmailMessagesList.displayedEmails.get(messagesList.selectedIndex);
			AccountConfig.loadMessageDetails(messagesList.emailStorage, EmailMessagesList.currentAccount, message);
			EmailPreparer.prepare(message);

			ComposeEmailMessage.setComposeType(ComposeType.REPLY_ALL);
			ComposeEmailMessage.setTitle(Translator.translate("Reply all"));
			ComposeEmailMessage.setAccount(EmailMessagesList.currentAccount);
			ComposeEmailMessage.setMessage(message);
			ComposeEmailMessage.setFromMessagesList(true);
			
			final Intent intent = new Intent(messagesList.activityContext, ComposeEmailMessage.class);
			messagesList.startActivity(intent);
			messagesList.finish();
		}
	}
	
	@Override
	public void onLowerLeftIcon(CurveView view) 
	{
		// The lower-left icon opens an empty composer for the current account under the same
		// guard.
		if(!messagesList.isLoading && !messagesList.hasPendingRefresh)
		{
			messagesList.hasPendingRefresh = true;
			messagesList.readViewMetrics(view);
			
			ComposeEmailMessage.setComposeType(ComposeType.COMPOSE);
			ComposeEmailMessage.setTitle(Translator.translate("Compose email"));
			ComposeEmailMessage.setAccount(EmailMessagesList.currentAccount);
			ComposeEmailMessage.setFromMessagesList(true);
			
			final Intent intent = new Intent(messagesList.activityContext, ComposeEmailMessage.class);
			messagesList.startActivity(intent);
			messagesList.finish();
		}
	}
}
