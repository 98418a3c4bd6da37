/*
 * Shows one e-mail message, using state that callers put into static fields before launch: folder,
 * message, account, position, the navigation list and the folder list. onCreate binds the views
 * and calls showMessage, which fills in the header, the recipient rows, the "[n/total]" date
 * prefix, the body and the attachment rows, and marks an unread inbox message read. navigate and
 * deleteMessage change position within messages, load that entry's details and call showMessage
 * again. Read and star changes are saved by writing folderMessages through
 * AccountConfig.saveMessages. Compose, reply and forward set ComposeEmailMessage statics and
 * finish, and onBackPressed stops background work and returns to EmailMessagesList.
 */
package com.ixraro.curvemail.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixraro.curvemail.AttachmentInfo;
import com.ixraro.curvemail.EmailMessage;
import com.ixraro.curvemail.Account;
import com.ixraro.curvemail.R;
import com.ixraro.curvemail.background.EmailActionTask;
import com.ixraro.curvemail.background.EmailPreparer;
import com.ixraro.curvemail.background.ReceiptSender;
import com.ixraro.curvemail.util.AccountConfig;
import com.ixraro.curvemail.util.AppPaths;
import com.ixraro.curvemail.util.AttachmentDisposition;
import com.ixraro.curvemail.util.EmailParser;
import com.ixraro.curvemail.util.ImageLoadMode;
import com.ixraro.curvemail.util.InputValidator;
import com.ixraro.curvemail.util.LayoutCleaner;
import com.ixraro.curvemail.util.MailFolder;
import com.ixraro.curvemail.util.MessageAction;
import com.ixraro.curvemail.util.ThreadStopper;
import com.ixraro.curvemail.util.Translator;
import com.ixraro.curvemail.widget.AttachmentItemView;
import com.ixraro.curvemail.widget.IxraRoImageButton;
import com.ixraro.curvemail.widget.MailWebView;
import com.ixraro.curvemail.xmlstore.MessageXmlStore;
import com.ixraro.curvemail.util.MailUiHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.mail.Address;
import javax.mail.internet.InternetAddress;

/**
 * The static fields are shared by every instance and survive after this activity finishes, so each
 * caller must set them again before starting it.
 */
public class DisplayEmailMessage extends Activity {

	static MailFolder folder;
	static EmailMessage message;	
	static Account account;	
	/**
	 * Zero-based index into messages; showMessage and navigate expect it to lie between 0 and
	 * messageCount - 1, and setPosition does not check this.
	 */
	private static int position;
	private static List messages;
	/**
	 * Cached size of messages, refreshed only by setMessageList and deleteMessage; navigation
	 * bounds and the "[n/total]" prefix use this value and not the list itself.
	 */
	private static int messageCount;	
	/**
	 * Chooses which bottom bar onCreate shows: bottomBar when false, bottomBarSent when true.
	 */
	private static boolean sentView = false;
	private IxraRoImageButton deleteButton;
	private IxraRoImageButton composeButton;
	private IxraRoImageButton moreButton;
	
	private IxraRoImageButton forwardSentButton;
	private IxraRoImageButton deleteSentButton;
	private IxraRoImageButton composeSentButton;
	
	private Button showPicturesButton;
    private View attachmentsDivider;
    private LinearLayout attachmentsContainer;
   	private LinearLayout headerButtonContainer;

   	ProgressBar downloadProgress;
	private LayoutInflater inflater;
    private LinearLayout bottomBar;
	private LinearLayout bottomBarSent;
	
	/**
	 * Derived from the body text in loadAttachmentState; the value NONE hides the picture button
	 * and the header button row.
	 */
	ImageLoadMode imageLoadState;
	/**
	 * True only when the message reports a regular attachment; this decides whether the attachment
	 * area is shown.
	 */
	private boolean showAttachments; 
	
	/**
	 * Reassigned from the current message by both addAttachmentViews and areInlineFilesCached.
	 */
	private List attachments;
	/**
	 * The full folder list that saveMessages writes; deleteMessage removes the message from this
	 * list and from messages.
	 */
	private static List folderMessages;	
	
	AlertDialog actionDialog;
	
	/**
	 * Stopped through ThreadStopper in onBackPressed.
	 */
	Thread loadThread;
	/**
	 * Cancelled in onBackPressed unless it is null or already cancelled.
	 */
	DownloadAttachmentTask contentTask;
	
	/**
	 * Set in onCreate from DisplayMetrics.xdpi.
	 */
	protected float horizontalDpi;
	/**
	 * Self reference set in onCreate and passed as the Context and owner to helpers, listeners and
	 * attachment views; it is null until onCreate runs.
	 */
	DisplayEmailMessage activity;
	/**
	 * deleteMessage builds a fresh list holding only the deleted message before it posts
	 * DisplayDeleteTask.
	 */
	List  removedMessages;
	
	/**
	 * Built in onCreate for the folder that applies at that time; navigate and deleteMessage pass
	 * it to loadMessageDetails.
	 */
	private MessageXmlStore messageStore;
	private ImageButton prevButton;
	private ImageButton nextButton;	
	private ScrollView scroller;
	
	private TextView fromView;
	private TextView toView;
	
	private TextView toLabel;
	private TextView ccView;
	private TextView ccLabel;
	
	private TextView bccView;
	private TextView bccLabel;
	
	private TextView subjectView;
	private TextView dateView;	
	MailWebView bodyView;
	
	private IxraRoImageButton replyButton;
	private IxraRoImageButton forwardButton;
  
	public static void setPosition(int position) {
		DisplayEmailMessage.position = position;
	}

	/**
	 * Adds a BELOW rule to the view's RelativeLayout parameters, which replaces any earlier BELOW
	 * anchor. An exception, for example when the parameters are not RelativeLayout ones, is
	 * ignored and the view keeps its old placement.
	 */
	private void anchorBelow(TextView target, int id) {
		
		try {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)target.getLayoutParams();
			params.addRule(RelativeLayout.BELOW, id);
			target.setLayoutParams(params);
		} catch (Exception e) {}		
	}
  
	public static void setAccount(Account account) {
		DisplayEmailMessage.account = account;
	}

	public static void setMessage(EmailMessage message) {
		DisplayEmailMessage.message = message;
	}

	public static void setFolder(MailFolder folder) {
		DisplayEmailMessage.folder = folder;
	}
  
	public static void setFolderMessages(List messageList) {		
		DisplayEmailMessage.folderMessages = messageList;
	}


	public static void setSentView(boolean sentView) {
		DisplayEmailMessage.sentView = sentView;
	} 
	
	/**
	 * A null list gives a count of 0, and then showMessage hides the next button for any position.
	 */
	public static void setMessageList(List messageList) {
		DisplayEmailMessage.messages = messageList;
		
		if (messageList == null) {
			messageCount = 0;
		} else {				  	
			messageCount = messages.size();
		}					
	}
	
	/**
	 * The label and its value always change together; GONE also removes their space, so the
	 * subject must then be anchored to a row that is still visible.
	 */
	private void setCcVisible(boolean visible) {
		
	  	if(visible) {
	  		ccLabel.setVisibility(View.VISIBLE);
	  		ccView.setVisibility(View.VISIBLE);
	  	} else {
	  		ccLabel.setVisibility(View.GONE);
	  		ccView.setVisibility(View.GONE);
	  	}
	}

	private void setBccVisible(boolean visible) {
		
	  	if(visible) {
	  		bccLabel.setVisibility(View.VISIBLE);
	  		bccView.setVisibility(View.VISIBLE);
	  	} else {
	  		bccLabel.setVisibility(View.GONE);
	  		bccView.setVisibility(View.GONE);
	  	}
	}
	
	/**
	 * Replaces the body content with the text form built by EmailParser.toDisplayText.
	 */
	final void showBodyText() {

		String content = EmailParser.toDisplayText(message);	
		bodyView.setText(content);	
	}
	
	/**
	 * Changes the flag in memory and saves the whole folder list on every call. Only non-POP3
	 * accounts also start a server flag update, so for POP3 the change stays local. A toast
	 * appears only when marking unread.
	 */
	final void markRead(boolean markAsRead) {
		
		message.setRead(markAsRead);
		
		String threadName = "Thread of changing flag";	    	
		
		AccountConfig manager = new AccountConfig(account, folder);
		manager.saveMessages(activity, folder, MainActivity.accounts, account, folderMessages);    	

		if(!account.isPop3()) {
			    			
			EmailActionTask task;			
			List changedMessages = new ArrayList();				
			changedMessages.add(message);
			
			// The READ task is built first and is replaced by an UNREAD task when markAsRead is
			// false.
			task = new EmailActionTask(account, changedMessages, MailFolder.INBOX, MessageAction.READ);    	    	    				
			 
			if(!markAsRead) {
				
				task = new EmailActionTask(account, changedMessages, MailFolder.INBOX, MessageAction.UNREAD);		    				    			
			}
			
			// The server update runs on its own thread so the UI is not blocked; its result is not
			// checked here.
			Thread flagThread = new Thread(task, threadName);			
			flagThread.start();
		}
		
		if(markAsRead == false) {   
				
			Toast.makeText(this, Translator.translate("Email was marked as unread"), Toast.LENGTH_SHORT).show();						
		}
	}

	/**
	 * Fills every part of the screen for the current message. It has to run after onCreate has
	 * bound the views, and again after each change of message. Any exception stops it partway and
	 * is ignored, which can leave the screen partly updated.
	 */
	private void showMessage() {

		try {
			
			boolean addressedToAccount = false;
			bodyView.reset();
			
			String body = message.getBodyText();
			
			if(message.isHtml()) {

				bodyView.setText(body);
			} else {

				// Plain text is loaded as text/plain data, so it is shown as written and not read
				// as HTML.
				bodyView.loadDataWithBaseURL("", body, "text/plain", "utf-8", "");
			}			
			
			Address[] toRecipients;
			// The receipt prompt is considered only for messages that ask for a receipt not yet
			// handled. An address matches only when it equals the account's address exactly, since
			// compareTo is case-sensitive.
			if(message.isReadReceiptRequested() && !message.isReadReceiptProcessed()) {
				
				toRecipients = message.getTo();				
				
				// When there is no To list, the receipt stays unprocessed, so this check runs
				// again the next time the message is shown.
				if(toRecipients != null) {
				
					int i;
					for(i = 0; i < toRecipients.length; i++) {
						
						InternetAddress address = (InternetAddress)toRecipients[i];
						
						if(account.getEmailAddress().compareTo(address.getAddress()) == 0) {							
							
							addressedToAccount = true;
							break;
						}
					}				
				
					// If this was sent to me, then show
					// the read receipt dialog.
					if(addressedToAccount) {
					
						showReadReceiptDialog();
					} else {
						
						// When the message is not addressed to this account, the receipt is marked
						// processed so that the test above fails on the next display, and the
						// receipt check is not repeated.
						message.setReadReceiptProcessed(true);						
					}					
				}				
			}			
			
			EmailPreparer.prepare(message);		
			
			// INVISIBLE, unlike GONE, keeps the button's space, so the header does not shift. For
			// example, at position 0 of 3 only next is shown, and at position 2 of 3 only previous
			// is shown.
			if(position > 0) {				
				prevButton.setVisibility(View.VISIBLE);				
			} else {								
				prevButton.setVisibility(View.INVISIBLE);
			}
			
			if (position < messageCount - 1){				
				nextButton.setVisibility(View.VISIBLE);				
			} else {				
				nextButton.setVisibility(View.INVISIBLE);
			}					
			
			// Resets the scroll so that a message reached by navigation starts at the top.
			scroller.scrollTo(0, 0);		
			
			fromView.setText(EmailParser.formatAddress(message.getFrom()));
			subjectView.setText(message.getSubjectText());		
		
			Address[] addresses = message.getTo();
			
			toView.setText(EmailParser.formatAddresses(addresses));			
		
			String ccAddresses = EmailParser.formatAddresses(message.getCc());
			String bccAddresses = EmailParser.formatAddresses(message.getBcc());
			
			// In the inbox the Bcc row is always hidden, and the subject is placed under the Cc
			// row when Cc has text, or else under the To row.
			if(folder == MailFolder.INBOX) {
				
				setBccVisible(false);				
				
				if(InputValidator.isNotBlank(ccAddresses)) {
					
					setCcVisible(true);			
					ccView.setText(ccAddresses);
					
					anchorBelow(subjectView, R.id.message_view_cc);
				} else {
				
					setCcVisible(false);
					anchorBelow(subjectView, R.id.message_view_to);
				}				
					
			} else {
								    						
				// In other folders, the four cases of blank or non-blank Cc and Bcc each set the
				// visible rows and anchor the subject under the last visible row, so that GONE
				// rows leave no gap.
				if(!InputValidator.isNotBlank(ccAddresses) && !InputValidator.isNotBlank(bccAddresses)) {				
					
					setCcVisible(false);
					setBccVisible(false);
					
					anchorBelow(subjectView, R.id.message_view_to);							
					
				} else if(InputValidator.isNotBlank(ccAddresses) && !InputValidator.isNotBlank(bccAddresses)) {				
	
					// CC only.
					setCcVisible(true);			
					ccView.setText(ccAddresses);
					setBccVisible(false);					
					
					anchorBelow(subjectView, R.id.message_view_cc);										
					
				} else if(!InputValidator.isNotBlank(ccAddresses) && InputValidator.isNotBlank(bccAddresses)) {
				   
					// BCC only.
					setCcVisible(false);			
					setBccVisible(true);
					bccView.setText(bccAddresses);					
					
					// With Cc hidden, the Bcc row is moved directly under the To row.
					anchorBelow(bccLabel, R.id.message_view_to_label);
					anchorBelow(bccView, R.id.message_view_to);
					anchorBelow(subjectView, R.id.message_view_bcc);								
			       						  					
				} else if(InputValidator.isNotBlank(ccAddresses) && InputValidator.isNotBlank(bccAddresses)) {

					// Both                 
					setCcVisible(true);			
					ccView.setText(ccAddresses);					
				   								  						
					setBccVisible(true);			
					bccView.setText(bccAddresses);
					
					// Customize label positions.
					anchorBelow(ccLabel, R.id.message_view_to_label);
					anchorBelow(ccView, R.id.message_view_to);
					
					anchorBelow(bccLabel, R.id.message_view_cc_label);
					anchorBelow(bccView, R.id.message_view_cc);							
					anchorBelow(subjectView, R.id.message_view_bcc);		
					 
				}	    					
			}

		    // position is zero-based, so 1 is added: position 0 of 5 messages gives "[1/5] ".
		    String prefix = "[" + Integer.toString(position + 1) + "/" + 
		    			     Integer.toString(messageCount) + "] ";
		    
				// The date source follows the message's own folder; a message in any other folder
				// leaves the date text from the previous message.
				if(message.getFolder() == MailFolder.INBOX) {
					dateView.setText(prefix + Translator.formatShortDate(message.getReceivedDate()));

				} else if(message.getFolder() == MailFolder.DRAFTS) {	
					dateView.setText(prefix + Translator.formatShortDate(message.getDraftedDate()));

				} else if(message.getFolder() == MailFolder.SENT) {
					dateView.setText(prefix + Translator.formatShortDate(message.getSentDate()));
				}				
				
				// Has to run before imageLoadState and showAttachments are read below.
				loadAttachmentState();    
				
			// areInlineFilesCached builds its paths from filesDir, so it gives correct results
			// only after showMessage has run.
			AppPaths.filesDir = this.getFilesDir();
			// The downloader writes the inline parts into attachmentDir: the same folder.
			AppPaths.attachmentDir = AppPaths.filesDir.getPath();
			
			if(imageLoadState == ImageLoadMode.NONE) {    			
	    				
				setHeaderButtonsVisible(false);
			} else { 			
				setHeaderButtonsVisible(true);    			
			}    		    		   		
			
			// Attachments or not
	    	if(!showAttachments) {
				
	    		attachmentsContainer.setVisibility(View.GONE);    			   	    	  
				attachmentsDivider.setVisibility(View.GONE);
			} else {
				
				attachmentsContainer.setVisibility(View.VISIBLE);    			   	    	  
				attachmentsDivider.setVisibility(View.VISIBLE);		
				
				// Rebuilt on every display so that rows from the previous message do not remain.
				addAttachmentViews();
			}		    					  
			
		      	// Update status from NEW to READ.    	    	    		
		    	if((message.isRead() == false) && (folder == MailFolder.INBOX)) {    		
		      			    		
		    		// Change isRead to true.
		    		markRead(true);		    		    		    		
		    	}			
		} catch(Exception e) {}
	}
	
	/**
	 * Both navigation buttons are always enabled or disabled together.
	 */
	private void setNavEnabled(boolean enabled) {
		
    	nextButton.setEnabled(enabled);
    	prevButton.setEnabled(enabled);
	}
  
	/**
	 * Writes only the current message's file, while holding the account's folder lock; the finally
	 * block releases the lock even if the write throws.
	 */
	final void saveMessageState() {
		 				
		// The receipt is marked processed before writing, so the stored copy no longer passes the
		// read-receipt test in showMessage.
		message.setReadReceiptProcessed(true);
		
        MessageXmlStore xmlStore = new MessageXmlStore(this, folder);

        try {

        	account.getFolderLock().lock();

        	xmlStore.setFileName(message.getFileName());
        	xmlStore.writeMessage(message);

        } finally {

        	account.getFolderLock().unlock();
        }		        
	}
	
	/**
	 * Disables navigation, moves position by one within 0 to messageCount - 1, releases the old
	 * message, loads the new entry's details and shows it. At either end it returns at once
	 * without changing the message. Any failure returns to the list.
	 */
	final void navigate(boolean previous) {
		
		try {
			
			// Disable both buttons.
			setNavEnabled(false);
			
			if(previous && position > 0) {
					
				position--;					
			} else if (!previous && position < messageCount - 1) {
				
				position++;					
			} else {
				return;
			}
			
			// Clears the old body before the message reference changes.
			bodyView.clearView();
			
			// Releases the outgoing message before the reference is replaced, because nothing
			// refers to it afterwards.
			AccountConfig.releaseMessage(activity, message);
		    
			// Grab the next/previous EmailMessage.    	    	
		    message = (EmailMessage)messages.get(position);
								
			// Grab status and attachments.
		    AccountConfig.loadMessageDetails(messageStore, account, message);		    
		    		    
			showMessage();		
			
			// Re-enable both navigation buttons.
			setNavEnabled(true);								
		} catch (Exception e) {
			
			onBackPressed();
		}						
	}
	
	/**
	 * Builds a plain-text receipt with CRLF line endings, indenting each field line by six spaces,
	 * since "%6s" applied to an empty string yields six spaces. It is addressed to the original
	 * sender, with From set to the account's e-mail address. Afterwards saveMessageState stores the
	 * message so the receipt prompt is not offered again.
	 */
	final void sendReadReceipt() {
		
		// When sending is not allowed, nothing is sent and the receipt flag is not saved, so the
		// prompt can appear again.
		if(AccountConfig.canSend(this)) {
		
			String spaces = String.format("%6s", "");
			String nowDate = Translator.formatDate(new Date());
			String receivedDate = Translator.formatDate(message.getReceivedDate());
			
			String receiptText = Translator.translate("Your email message was read");    			
						
			receiptText += ": " + nowDate + " " + "\r\n" + "\r\n";
			
			// To
			receiptText += spaces;
			receiptText += Translator.translate("To:");
			receiptText += " ";
			// The To line in the receipt text names the account's own address, which is the reader
			// of the original message.
			receiptText += account.getEmailAddress() + "\r\n";;
			
    		// Subject
			receiptText += spaces;
			receiptText += Translator.translate("Subject:");
			receiptText += " ";
			receiptText += message.getSubjectText() + "\r\n";;

    		// Time sent     		
			receiptText += spaces;
			receiptText += Translator.translate("Time Sent:");
			receiptText += " ";
			// The original received date is used for the Time Sent line.
			receiptText += receivedDate + "\r\n";

		    EmailMessage email = new EmailMessage();
		    email.setSentDate(new Date());
		    email.setFolder(MailFolder.SENT);		    				    			
			
			// From
			InternetAddress address = new InternetAddress();
			address.setAddress(account.getEmailAddress());				
			email.setFrom(address);    			
	    			
	    	// To
	    	Address[] addresses = { message.getFrom() };
			// The receipt goes back to the original message's From address.
			email.setTo(addresses);    	    				    				    				
	
	    	String receiptSubject = Translator.translate("Read receipt");    				    				    				
			
	    	email.setSubjectText(receiptSubject);    			    			
			
			// What we want to send.		
			email.setBodyText(receiptText);
			email.setHtml(false);
	    			
			String subject = email.getSubjectText();
			
			ReceiptSender sender = new ReceiptSender(MainActivity.emailService, subject);		
			sender.start();
					
			// The send action is given a null folder; the task runs on its own thread.
			EmailActionTask task = new EmailActionTask(account, email, null, MessageAction.SEND);
			String threadName = "Thread of sending read receipt";				    			
		
			Thread sendThread = new Thread(task, threadName);						
			
			sendThread.start();

			// Runs right after the threads start and does not wait for them, so the message is
			// saved as processed even if the send later fails.
			saveMessageState();
		}				
	}
	
	/**
	 * The picture button and the header button row are always shown or hidden together.
	 */
	final void setHeaderButtonsVisible(boolean visible) {
		
		int visibility = View.VISIBLE;
		
		if(!visible) {
			visibility = View.GONE;
		}
		
		showPicturesButton.setVisibility(visibility);
		headerButtonContainer.setVisibility(visibility);		
	}

	/**
	 * Opened from showMessage when the message is addressed to this account; this method does not
	 * change the receipt flag.
	 */
	private void showReadReceiptDialog() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setTitle(Translator.translate("Send email"));
		builder.setMessage(Translator.translate("Read receipt requested"));			
		
		String label = Translator.translate("Send");			
		builder.setPositiveButton(label, new DisplayDeleteConfirmListener(this));				
		
		label = Translator.translate("Don't send");			
		builder.setNegativeButton(label, new DisplayDialogListener(this));
				
		builder.create().show();
	}
	
	/**
	 * The ComposeEmailMessage statics are set before the Intent starts. finish removes this
	 * screen, so going back from compose does not return here.
	 */
	final void composeNew() {
		
		// Configure.
		ComposeEmailMessage.setComposeType(ComposeType.COMPOSE);

		String title = "Compose email";    	    	    	    

		ComposeEmailMessage.setTitle(Translator.translate(title));
		ComposeEmailMessage.setAccount(account);
		ComposeEmailMessage.setMessage(message);
		ComposeEmailMessage.setEditMode(false);
		
		Intent intent = new Intent(activity, ComposeEmailMessage.class); 
		startActivity(intent);
		finish();
	}

	/**
	 * Same steps as composeNew, with the REPLY type and the "Reply email" title.
	 */
	final void replyToMessage() {
		
		// Configure for reply.
		ComposeEmailMessage.setComposeType(ComposeType.REPLY);
		
		String title = "Reply email";
		
		ComposeEmailMessage.setTitle(Translator.translate(title));
		ComposeEmailMessage.setAccount(account);    			    			    			    			
		ComposeEmailMessage.setMessage(message);    			    			    			    			
		ComposeEmailMessage.setEditMode(false);    			    			    			    			
		
		Intent intent = new Intent(activity, ComposeEmailMessage.class); 
		startActivity(intent);
		finish();
	}

	/**
	 * Same steps as composeNew, with the REPLY_ALL type.
	 */
	final void replyAll() {
		
		// Configure for reply all.    			    			    			    			
		ComposeEmailMessage.setComposeType(ComposeType.REPLY_ALL);
		
		String title = "Reply all";
		
		ComposeEmailMessage.setTitle(Translator.translate(title));
		ComposeEmailMessage.setAccount(account);    			    			    			    			
		ComposeEmailMessage.setMessage(message);    			    			    			    			
		ComposeEmailMessage.setEditMode(false);    			    			    			    			
		
		Intent intent = new Intent(activity, ComposeEmailMessage.class); 
		startActivity(intent);
		finish();
	}

	/**
	 * Same steps as composeNew, with the FORWARD type.
	 */
	final void forwardMessage() {
		
		// Configure for forwarding.    			    			    			    			
		ComposeEmailMessage.setComposeType(ComposeType.FORWARD);
		
		String title = "Forward email";    	    	    	    
		
		ComposeEmailMessage.setTitle(Translator.translate(title));
		ComposeEmailMessage.setAccount(account);    			    			    			    			
		ComposeEmailMessage.setMessage(message);    			    			    			    			
		ComposeEmailMessage.setEditMode(false);    			    			    			    			
		
		Intent intent = new Intent(activity, ComposeEmailMessage.class); 
		startActivity(intent);
		finish();
	}

	/**
	 * Removes the message from both the folder list and the navigation list, then shows the
	 * message now at the same position. For example, deleting position 4 of 5 leaves 4 messages
	 * and moves to position 3, while deleting position 2 stays at 2 and shows the following
	 * message. If none remain, it returns to the list.
	 */
	final void deleteMessage() {

		try {

			// Disabled while the deletion runs, so a second tap cannot delete the next message.
			deleteButton.setEnabled(false);
			// A reference is kept because message is reassigned to the next entry below.
			EmailMessage deleted = message;

			AccountConfig.removeMessage(activity, folderMessages, message);
			AccountConfig.removeMessage(activity, messages, message);
			AccountConfig.releaseMessage(activity, message);

			AccountConfig manager = new AccountConfig(account, folder);
			// The folder list is saved after the removal, so the stored folder no longer contains
			// the message.
			manager.saveMessages(activity, folder, MainActivity.accounts, account, folderMessages);			

			// Update count and display the next message.
			messageCount = messages.size();

			if (messageCount > 0) {

				// Clamps the position to the new last index; a lower position stays the same and
				// now points at the message that followed the deleted one.
				if(position >= messageCount - 1) {
					position = messageCount - 1;
				}

				message = (EmailMessage) messages.get(position);
				AccountConfig.loadMessageDetails(messageStore, account, message);
				showMessage();
			} else {
				// Returns to the list, but the steps below still run.
				onBackPressed();
			}

			// Unless the account keeps its mail on the server, the deleted message is handed to DisplayDeleteTask through
			// removedMessages.
			if(!account.isKeepOnServer()) {

				removedMessages = new ArrayList();			
				removedMessages.add(deleted);				
				// Posted to the UI thread through runOnUiThread rather than run inline.
				runOnUiThread(new DisplayDeleteTask(this));	
			}

			String text = Translator.translate("One email was deleted");
			Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			deleteButton.setEnabled(true);

		} catch (Exception e) {
			
			onBackPressed();
		}
	}	
	
	/**
	 * Flips the star flag and saves only the local folder list; unlike markRead, it starts no
	 * server task.
	 */
	final void toggleStar() {

		if(message.isFlagged()) {	    		
						
			message.setFlagged(false);			
		} else {
					
			message.setFlagged(true);			
		}   	    	  			
		
		AccountConfig manager = new AccountConfig(account, folder);
		manager.saveMessages(activity, folder, MainActivity.accounts, account, folderMessages);    	
	}
	
	/**
	 * The order of the entries is fixed, and index 2 changes its label when the message is already
	 * starred. -1 means no entry is preselected. The dialog is kept in actionDialog.
	 */
	final void showActionDialog() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		// Set up the builder.
		builder.setTitle(Translator.translate("Choose action:"));    			
		String items[] = {"Reply all", "Mark as unread", "Mark as star" };
		
		if(message.isFlagged()) {
			
			items[2] = "Unmark star";
		}

		String label;
		builder.setSingleChoiceItems(Translator.translateAll(items), -1, new DisplayOptionsDialogListener(this));			
		
		label = Translator.translate("Cancel");			   			
		builder.setNegativeButton(label, new DisplayCancelDialogListener(this));
		
		actionDialog = builder.create();
		actionDialog.show();		    		    			    		
	}

	/**
	 * Both values are recomputed for each message, so nothing carries over from the previous one.
	 */
	private void loadAttachmentState() {

		
		imageLoadState = AccountConfig.getImageLoadMode(message.getBodyText());				

		showAttachments = false;
				
		if(message.hasRegularAttachment()) {
			
			showAttachments = true;
		}
		
	}

	/**
	 * Returns false only when the message has no attachment list or an empty one. Otherwise it
	 * returns true, even if no entry was REGULAR and no row was added. showMessage ignores the
	 * result.
	 */
	private boolean addAttachmentViews() {		

		boolean shown = false;
		AttachmentItemView view;				
		
		attachmentsContainer.removeAllViews();    			
    	
		attachments = message.getAttachments();   	

		if((attachments == null) || (attachments.size() == 0)) {    
			
			return shown;
		}		
		
		int i;
		int size = attachments.size();    
		AttachmentInfo attachment;
		AttachmentDisposition disposition;    			    	       		
		
		for(i = 0; i < size; i++) {

			// Only REGULAR attachments get a row; INLINE ones are handled by areInlineFilesCached.
			attachment = (AttachmentInfo)attachments.get(i);
			disposition = AccountConfig.getDisposition(attachment);

			if(disposition == AttachmentDisposition.REGULAR) {
				
				// Create a new AttachmentItem.    				    			

				view = (AttachmentItemView)inflater.inflate(R.layout.attachment_item, null);
				// Each row receives the attachment, this activity, the account and the message
				// before updateView runs.
				view.setAttachmentData(attachment);
				view.setDisplayEmailMessage(activity);
				view.setEmailAccount(account);
				view.setEmailMessage(message);
				view.updateView();

				// Add each attachment.
				attachmentsContainer.addView(view);
			}
		}

		return true;		
	}	

	// Checks whether all inline attachments are already stored on disk.
	final boolean areInlineFilesCached() {
		
		AttachmentInfo attachment;
		AttachmentDisposition disposition;    			    	       		
		
		String path;    				
		String filename;
		File file;    		    	
		
		// Returns true when there are no INLINE attachments. Otherwise it stops at the first
		// inline file missing from filesDir; for example, with two inline parts and the first one
		// missing, it returns false without checking the second.
		attachments = message.getAttachments();    		
		int i; 
		int size = attachments.size();
		
		for(i = 0; i < size; i++) {

			attachment = (AttachmentInfo)attachments.get(i);
			disposition = AccountConfig.getDisposition(attachment);

			if(disposition == AttachmentDisposition.INLINE) {

				// Downloaded?
				filename = AccountConfig.getAttachmentFileName(message, attachment);    				

				path = AppPaths.filesDir + File.separator + filename;				
				file = new File(path);

				if(file.exists() == false) {    					
					return false;
				}			
			}
		}		

		return true;
	}
	
	/**
	 * Stops background loading, then clears the attachment rows and releases the message. It then
	 * reloads the list for the current folder, opens it and finishes, so this screen is not left
	 * on the back stack.
	 */
	@Override
	public void onBackPressed() {
	
		new ThreadStopper().stopThread(loadThread);
		
		if(contentTask != null) {
			
			try {
		    
				// Exceptions thrown while cancelling are ignored, so returning to the list still
				// goes ahead.
				if(contentTask.isCancelled() == false) {
					contentTask.cancel(true);
				}
		           
			} catch (Exception e) {}
		}	
		
		new LayoutCleaner().clear(attachmentsContainer);
		
		AccountConfig.releaseMessage(activity, message);

		EmailMessagesList.setCurrentFolder(folder);		
		EmailMessagesList.reload();

		// Start the ListActivity.
		startActivity(new Intent(this, EmailMessagesList.class));
		finish();
	}	
	
    /**
     * requestWindowFeature must come before setContentView, as Android requires. Every view is
     * bound before showMessage, and listeners are attached afterwards. Any exception is printed,
     * and the screen may then be only partly set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
    	try {			
			super.onCreate(savedInstanceState);
			
			// Hide the title bar.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			// Show the layout XML file.
			setContentView(R.layout.message_view);

			this.inflater = LayoutInflater.from(this);
			
	        this.activity = this;
	        
	        // Uses the static folder, so setFolder must be called before launch.
	        messageStore = new MessageXmlStore(activity, folder);
	        
			WindowManager windowManager = this.getWindowManager();
		    Display display = windowManager.getDefaultDisplay();	    
		    DisplayMetrics metrics = new DisplayMetrics();
		    
		    display.getMetrics(metrics);
		    // horizontalDpi holds the horizontal dots per inch from DisplayMetrics.
		    horizontalDpi = metrics.xdpi; 
			    
			LinearLayout topBar;

			topBar = (LinearLayout)findViewById(R.id.top_bar);
			topBar.setBackgroundColor(this.getResources().getColor(R.color.curveGray));				
			
	        prevButton = (ImageButton)findViewById(R.id.prev_message);
	        nextButton = (ImageButton)findViewById(R.id.next_message);	
	        
	    	subjectView = (TextView)findViewById(R.id.message_view_subject);
	    	scroller = (ScrollView)findViewById(R.id.message_view_scroller);

			fromView = (TextView)findViewById(R.id.message_view_from);
			
	        toLabel = (TextView)findViewById(R.id.message_view_to_label);    	        	        
	        toLabel.setText(Translator.translate("To:") + " ");
	        
	        toView = (TextView)findViewById(R.id.message_view_to);
	        
	        ccLabel = (TextView)findViewById(R.id.message_view_cc_label);
	        ccLabel.setText(Translator.translate("Cc:") + " ");
	        ccView = (TextView)findViewById(R.id.message_view_cc);

	        bccLabel = (TextView)findViewById(R.id.message_view_bcc_label);
	        bccLabel.setText(Translator.translate("Bcc:") + " ");
	        bccView = (TextView)findViewById(R.id.message_view_bcc);	        
	        
	    	dateView = (TextView)findViewById(R.id.message_view_date);
	    	
	    	headerButtonContainer = (LinearLayout)findViewById(R.id.message_header_button_container);
	    	
	    	bodyView = (MailWebView)findViewById(R.id.message_view_content);
	    	
	        showPicturesButton = (Button)findViewById(R.id.show_pictures);
	        showPicturesButton.setText(Translator.translate("Show pictures"));	    	    	
	        	        
	    	downloadProgress = (ProgressBar)findViewById(R.id.message_view_download_html_pictures);    	    	
	    	downloadProgress.setVisibility(ProgressBar.INVISIBLE);
	    	
	    	// Attachments
	    	attachmentsContainer = (LinearLayout)findViewById(R.id.message_attachments_container);
	    	attachmentsDivider = findViewById(R.id.message_attachments_divider);
	    	
	    	replyButton = (IxraRoImageButton)findViewById(R.id.message_view_reply);
	    	forwardButton = (IxraRoImageButton)findViewById(R.id.message_view_forward);
	        deleteButton = (IxraRoImageButton)findViewById(R.id.message_view_delete);
	        composeButton = (IxraRoImageButton)findViewById(R.id.message_view_compose);
	        moreButton = (IxraRoImageButton)findViewById(R.id.message_view_more);  
	        
	        // Sent email
	        forwardSentButton = 
	        	(IxraRoImageButton)findViewById(R.id.message_view_forward_sent_email);
	        deleteSentButton = 
		    	(IxraRoImageButton)findViewById(R.id.message_view_delete_sent_email);
		    composeSentButton = 
		    	(IxraRoImageButton)findViewById(R.id.message_view_compose_sent_email);
		      
		    bottomBar = (LinearLayout)findViewById(R.id.bottom_bar);
		    bottomBar.setBackgroundColor(this.getResources().getColor(R.color.curveGray));
		    
		    bottomBarSent = (LinearLayout)findViewById(R.id.bottom_bar_sent_email);
		    bottomBarSent.setBackgroundColor(this.getResources().getColor(R.color.curveGray));		    
		    
		    // Only one of the two bottom bars is visible at a time.
		    if(!sentView) {
		    
		    	bottomBar.setVisibility(View.VISIBLE);
		    	bottomBarSent.setVisibility(View.GONE);					
			} else {
				
				bottomBar.setVisibility(View.GONE);
		    	bottomBarSent.setVisibility(View.VISIBLE);				
			}

			// Called only after every view field is bound, because showMessage uses them.
			showMessage();		    

			// Translates the texts in the whole view tree, including the content that showMessage
			// has just set.
			Translator.translateViews((ViewGroup)this.getWindow().getDecorView());

			prevButton.setOnClickListener(new DisplayReplyClickListener(this));
		    nextButton.setOnClickListener(new DisplayMessageToggleListener(this));

			replyButton.setOnClickListener(new DisplayMessageJumpListener(this));
			
			forwardButton.setOnClickListener(new DisplayMessageLoadListener(this));
	        forwardSentButton.setOnClickListener(new DisplayMessageReloadListener(this));
	        
	        deleteButton.setOnClickListener(new DisplayMessageDeleteListener(this));   
	        
			deleteSentButton.setOnClickListener(new DisplayMessageRemoveListener(this));
	        composeButton.setOnClickListener(new DisplayMessageNextListener(this));
	        
	        composeSentButton.setOnClickListener(new DisplayMessagePreviousListener(this));
	        moreButton.setOnClickListener(new DisplayMoveClickListener(this));
	        
	        showPicturesButton.setOnClickListener(new DisplayLoadImagesClickListener(this));
	        
	        // Sets DisplayCrashHandler, built with this activity, as the crash handler through
	        // MailUiHelper.
	        MailUiHelper.setCrashHandler(new DisplayCrashHandler(this));
    	} catch (Exception e) {
    		
    		e.printStackTrace();
    	}    	    
    }
}
