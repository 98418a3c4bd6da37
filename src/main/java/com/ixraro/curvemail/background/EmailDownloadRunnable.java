package com.ixraro.curvemail.background;

import android.content.Context;
import android.os.PowerManager;

import com.ixraro.curvemail.EmailMessage;
import com.ixraro.curvemail.Account;
import com.ixraro.curvemail.activity.EmailAccountsList;
import com.ixraro.curvemail.activity.EmailMessagesList;
import com.ixraro.curvemail.activity.MainActivity;
import com.ixraro.curvemail.sort.comparator.DateComparator;
import com.ixraro.curvemail.util.AccountConfig;
import com.ixraro.curvemail.util.MailFolder;
import com.ixraro.curvemail.xmlstore.AccountSettingsStore;
import com.ixraro.curvemail.xmlstore.MessageStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.mail.Message;

// Downloads the emails of a folder in the background

public class EmailDownloadRunnable implements Runnable {

	private Account account;
	private EmailAccountsList accountsList;
	private EmailMessagesList messagesList;
	private int mailCount;
	private int limit;
	private MailFolder folderType;
	
	/**
	 * A mailCount of -1 fetches against the whole stored list. Other values fetch messages since
	 * the newest stored date.
	 */
	public EmailDownloadRunnable(EmailAccountsList accountsList, EmailMessagesList messagesList, Account account, int limit, MailFolder folderType, int mailCount) {
		this.accountsList = accountsList;
		this.messagesList = messagesList;
		this.account = account;
		this.limit = limit;
		this.folderType = folderType;
		this.mailCount = mailCount;
	}
	
    /**
     * With writeMessages, messages are written under the folder lock, and a write failure skips the
     * account update. The account dates are always saved otherwise.
     */
    private void saveEmails(MessageStore storer, boolean writeMessages, List messages) {
		if (writeMessages) {
			try {
				try {
					account.getFolderLock().lock();
					storer.saveMessages(messages);
				}
				finally {
					account.getFolderLock().unlock();
				}
			}
			catch (Exception e) {
				return;
			}
		}

		try {
			account.setLastModified(AccountConfig.getLastModifiedDate(messages));
			account.setCreatedDate(AccountConfig.getCreatedDate(messages));
			account.setLastCheckDate(new Date(System.currentTimeMillis()));
			account.setLastSyncDate(account.getLastCheckDate());

			try {
				MainActivity.accountsLock.lock();
				AccountSettingsStore accountWriter = new AccountSettingsStore(MainActivity.emailService);
				// Writes the whole shared account list under accountsLock, not just this account.
				accountWriter.saveAccounts(MainActivity.accounts, null);
			}
			catch (Exception e) {
			}
			finally {
				MainActivity.accountsLock.unlock();
			}
		}
		catch (Exception e) {
		}
	}
    
	private void downloadEmails() {
    	MessageStore storer;
    	List storedMessages = null;
    	Message[] filteredMessages;
		boolean isBackgroundCheck;
		boolean isAccounts;
		boolean isMessages;
		boolean notify = false;
		boolean newEmails = false;

		// Both lists null means a background inbox check. When both are set, accountsList wins.
		if (accountsList == null && messagesList == null) {
			isBackgroundCheck = true;
			isAccounts = false;
			isMessages = false;
		}
		else if (accountsList != null) {
			isBackgroundCheck = false;
			isAccounts = true;
			isMessages = false;
		}
		else {
			if (messagesList != null) {
				isBackgroundCheck = false;
				isAccounts = false;
				isMessages = true;
			}
			else {
				isBackgroundCheck = false;
				isAccounts = false;
				isMessages = false;
			}
		}

		try {
			storer = new MessageStore(MainActivity.emailService, folderType);
			storer.setAccount(account); // Sets the mail account reference before saving the list

			try {
				// Load the stored messages of this folder
				
				account.getFolderLock().lock();
				// If loading fails, storedMessages stays null, and the sort below throws into the
				// outer catch.
				storedMessages = storer.loadMessages();
			}
			catch (Exception e) {
			}
			finally {
				account.getFolderLock().unlock();
			}
			
			// Sorts emails by date before displaying
	
			Collections.sort(storedMessages, new DateComparator());
	
			// Fetch a list of current email messages belonging to this account synchronously.
			
			List fetchedMessages = new ArrayList();
			
			AccountConfig accountConfig = new AccountConfig(account, folderType);								
			
			// Skips the download while another task runs for this account (checked and set in one
			// step under the account's monitor). The stored list is still persisted below.
			boolean started;
			synchronized (account) {
				started = !account.isRunning();
				account.setRunning(true);
			}
			if (started) {
				
				// Download filtered list of emails from the mail account
				
				if (mailCount == -1) {
					filteredMessages = accountConfig.fetchMessages(storedMessages, null, null);
				}
				else {
					int count = storedMessages.size();
	
					// With no stored messages, falls back to the account's last sync date.
					Date lastDate = account.getLastSyncDate();
					
					if (count >= 1) {
						lastDate = ((EmailMessage)storedMessages.get(0)).getReceivedDate();					
					}

					filteredMessages = accountConfig.fetchMessagesSince(storedMessages, lastDate, mailCount);
				}
			
				// Check if downloaded messages have new emails
				
				if (filteredMessages != null) {
					int i;
					int step;
					int iEnd;
					boolean needMerge = true;
					boolean scrollDown = false;
					EmailMessage message;
					
					i = 0;
					iEnd = filteredMessages.length;
					step = 1;
					
					// Walk the downloaded messages backwards when older emails are requested
					
					if (storedMessages.size() > 0 && mailCount > 0) {
						i = iEnd - 1;
						iEnd = -1;
						step = -1;
						scrollDown = true;
					}
					
					for ( ; i != iEnd; i += step) {
						message = accountConfig.readMessage(filteredMessages, i);
						if (message != null) {
							// Forwarded messages are skipped.
							if (!message.isForwarded()) {
								message.setUnsaved(false);
								newEmails = true;
								message.setUnsaved(true);
								
								fetchedMessages.add(message);
								
								// The stored list is merged in only once, on the first new
								// message.
								if (needMerge) {
									AccountConfig.mergeMessages(account, fetchedMessages, storedMessages, folderType);
									needMerge = false;
								}
								
								AccountConfig.cacheMessages(MainActivity.emailService, account, fetchedMessages, folderType);
		
								Collections.sort(fetchedMessages, new DateComparator());
	
								try {
									// Notifies only in a background check, on a full fetch, when this
									// message sorts first. An account with no last sync date gets
									// no notification.
									if (isBackgroundCheck && message.equals(fetchedMessages.get(0)) && mailCount == -1) {
										notify = true;
										
										if (account.isNotifyEnabled()) {
											if (account.getLastSyncDate() != null) {
												MainActivity.emailService.notifyNewEmail(account, message);
											}
										}
									}
									else if (isAccounts) {
										if (accountsList != null) {
											accountsList.updateAccountStatus(fetchedMessages, limit, true);
										}
										else {
											account.setRunning(false);
											return;
										}
									}
									else if (isMessages) {
										if (messagesList != null) {
											messagesList.setEmailList(fetchedMessages);
											messagesList.rebuildView(true, scrollDown);
										}
										else {
											account.setRunning(false);
											return;
										}
									}
				    			}
								catch (Exception e){
								}

								// The fetched list is saved again after every new message.
								saveEmails(storer, true, fetchedMessages);
							}
						}
					}
				}
	
				account.setRunning(false);
			}
			
			// Persist the newest list of emails
			
			List messagesToDisk;
			// The fetched list replaces the stored one only when new emails arrived.
			if (newEmails) {
				messagesToDisk = fetchedMessages;
			}
			else {
				messagesToDisk = storedMessages;
			}
	
			// The first entry is recorded as the newest message.
			if (messagesToDisk.size() >= 1) {
				accountConfig.setNewestMessage((EmailMessage)messagesToDisk.get(0));
			}
			
			if (isAccounts) {
				if (accountsList != null) {
					accountsList.updateAccountStatus(messagesToDisk, limit, false);
				}
				else {
					return;
				}
			}
			
			if (isAccounts || isMessages) {
				if (isAccounts) {
					if (accountsList == null) {
						return;
					}
				}
				else if (messagesList == null) {
					return;
				}
			}

    		saveEmails(storer, false, messagesToDisk);
			
			if (isBackgroundCheck) {
				// Background checks update the check time before NEW is sent.
				MainActivity.emailService.onMailEvent(MailEventType.UPDATE_CHECK_TIME, account.getEmailAddress());
			}
			
			if (notify) {
				if (account != null) {
					MainActivity.emailService.onMailEvent(MailEventType.NEW, account.getEmailAddress());
				}
			}
		}
		catch (Exception e) {
			// Any failure clears the running flag so later downloads can start.
			account.setRunning(false);
		}
    }
	
    public void run() {
		PowerManager pm = (PowerManager) MainActivity.emailService.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Downloading emails");
		wakeLock.acquire();
        try {
			downloadEmails();
		}
		catch (Exception e) {
			// Releases whichever of the three locks this thread still holds.
			try {
				if (MainActivity.accountsLock.isHeldByCurrentThread()) {
					MainActivity.accountsLock.unlock();
				}
			}
			catch (Exception oe) {}
			try {
				if (account.getFolderLock().isHeldByCurrentThread()) {
					account.getFolderLock().unlock();
				}
			}
			catch (Exception oe) {}
			try {
				if (account.getSyncLock().isHeldByCurrentThread()) {
					account.getSyncLock().unlock();
				}
			}
			catch (Exception oe) {}
			account.setRunning(false);
		}
		wakeLock.release();
	}
}
