/*
 * Opens or reopens one mail folder of an account in the background and restarts its push and
 * polling tasks. run checks the network first; IMAP accounts then go through checkFolder, and POP3
 * accounts go through checkFolderLocked, which holds the account's sync lock and handles the inbox
 * only. Both stop the account's existing tasks, call syncFolder, and on success register new tasks
 * with a SyncTaskManager kept in a static field and guarded by a static lock. setAccount,
 * setFolderType, setTaskManager and, for auto-sync, setListener must be called before run; the
 * outcome is left in result.
 */
package com.ixraro.curvemail.background;

import android.content.Context;
import android.os.PowerManager;

import com.ixraro.curvemail.Account;
import com.ixraro.curvemail.activity.MainActivity;
import com.ixraro.curvemail.util.AccountConfig;
import com.ixraro.curvemail.util.InputValidator;
import com.ixraro.curvemail.util.MailFolder;
import com.ixraro.curvemail.util.Translator;
import com.sun.mail.imap.IMAPFolder;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.mail.Folder;

public class FolderCheckRunnable implements Runnable {
	/**
	 * Static so that every instance serializes its calls on the shared taskManager.
	 */
	private static ReentrantLock lock = new ReentrantLock();
	/**
	 * Static: setTaskManager on any instance replaces the manager for all of them; while it is
	 * null, no tasks are stopped or started.
	 */
	private static SyncTaskManager taskManager; 
	private Account account;
	/**
	 * Used only when the account auto-syncs, to open the IMAP folder watched by the idle thread.
	 */
	private FolderOpener listener;
	/**
	 * Empty on success, otherwise an error message; null until run executes.
	 */
	private String result;
	private MailFolder folderType;

	private boolean idleStarted = false;
	
	/**
	 * Closes the open folders before reading fresh. IMAP accounts close the four IMAP
	 * folders and drop the inbox reference; the others close the inbox and the POP3 store. Close
	 * failures are ignored.
	 */
	private String syncFolder() {

		if (!account.isPop3()) {
			closeFolder(account.getInboxFolder());
			closeFolder(account.getDraftsFolder());
			closeFolder(account.getSentFolder());
			closeFolder(account.getTrashFolder());
			account.setImapInbox(null);
		}
		else {
			closeFolder(account.getInboxFolder());
			try {
				account.getPop3Store().close();
			}
			catch (Exception e) {
			}
		}

		AccountConfig mailReader = new AccountConfig(account, MailFolder.INBOX);
		// The last error is static shared state, so it is cleared first; otherwise an error left
		// by an earlier sync would be returned as this call's failure.
		AccountConfig.clearLastError();
		
		// Sync the inbox first, then the requested folder
		
		String errMsg;
		mailReader.syncInbox();
		// An inbox error returns at once and the requested folder is not synced.
		if (InputValidator.isNotBlank(AccountConfig.getLastError())) {
			errMsg = AccountConfig.getLastError();
		}
		else {
			// The inbox was already synced above, so a second sync happens only for other folders.
			if (folderType != MailFolder.INBOX) {
				mailReader.syncFolder(folderType);
			}
			errMsg = AccountConfig.getLastError();
		}
		
		return errMsg;
	}
	
	// Checks a single folder, restarting the idle and refresh tasks when it was not open
	
	private String checkFolder() {
		String errMsg = "";
		
		// If the folder is not open, sync it
		
		try {
			// When the folder is already open nothing is done and an empty message is returned.
			if (!account.isFolderOpen(folderType)) {
				// Stop current sync/refresh threads first
				
				if ((account.isAutoSync() || account.getCheckInterval() > 0) && taskManager != null) {
					// Old tasks are stopped whenever auto-sync or polling is on, so a reopened
					// folder never has two sets of tasks running for the same address.
					try {
						lock.lock();
						taskManager.stopTasks(account.getEmailAddress());
					}
					catch (Exception e) {
					}
					finally {
						lock.unlock();
					}
				}

				errMsg = syncFolder();
				if (!InputValidator.isNotBlank(errMsg)) {
					// Init new IMAP folder
					
					if (account.isAutoSync() && taskManager != null) {
						Folder imapFolder;
						imapFolder = listener.openFolder(account);
						account.setImapInbox((IMAPFolder)imapFolder);
						
						// Start the idle thread
						
						IdleRunnable idleRunnable = new IdleRunnable();
						idleRunnable.setAccount(account);
						Thread idleThread = new Thread(idleRunnable, "Idle Thread");
						account.setSyncThread(idleThread);
						idleThread.start();
						try {
							lock.lock();
							taskManager.addIdleTask(idleRunnable, idleThread);
						}
						catch (Exception e) {
						}
						finally {
							lock.unlock();
						}
						idleStarted = true;
					}
					
					if (account.getCheckInterval() > 0 && taskManager != null) {
						// Start the refresh email on single folder thread
						
						RefreshRunnable refreshRunnable = new RefreshRunnable(); 
						refreshRunnable.setAccount(account);
						ScheduledExecutorService refreshExecutor = Executors.newScheduledThreadPool(1);
						// First run after 10 000 ms, then every check interval in milliseconds;
						// for example, an interval of 300000 polls every five minutes after the
						// first ten seconds.
						refreshExecutor.scheduleAtFixedRate(refreshRunnable, 10 * 1000, account.getCheckInterval(), TimeUnit.MILLISECONDS);
						try {
							lock.lock();
							taskManager.addRefreshTask(refreshRunnable, refreshExecutor);
						}
						catch (Exception e) {
						}
						finally {
							lock.unlock();
						}
					}
				}
			}
		}
		catch (Exception e) {
			// Any exception, including one from opening the IMAP folder, is reported with the same
			// generic message.
			errMsg = "Network connection issue or connection timeout, please try later";
		}
		
		// Stamped after every check, successful or not.
		account.setLastModified(new Date());
		
		return errMsg;
	}
	
	// Checks the inbox while holding the account's sync lock, restarting the refresh task when it was not open
	
	private String checkFolderLocked() {
		String errMsg = "";
		
		// If the inbox is not open, sync it
		
		try {
			// The sync lock stays held for the whole check and is released in finally, so two
			// checks of the same account cannot overlap.
			account.getSyncLock().lock();
			if (!account.isFolderOpen(MailFolder.INBOX)) {
				// Stop current sync/refresh threads first
					
				if (account.getCheckInterval() > 0 && taskManager != null) {
					try {
						lock.lock();
						taskManager.stopTasks(account.getEmailAddress());
					}
					catch (Exception e) {
					}
					finally {
						lock.unlock();
					}
				}
	
				errMsg = syncFolder();
				
				if (!InputValidator.isNotBlank(errMsg)) {
					// The created date is reset only after a successful sync.
					account.setCreatedDate(new Date());
					
					// This path starts only the polling task; no idle thread is created.
					if (account.getCheckInterval() > 0 && taskManager != null) {
						// Start the refresh email on single folder thread
						
						RefreshRunnable refreshRunnable = new RefreshRunnable(); 
						refreshRunnable.setAccount(account);
						ScheduledExecutorService refreshExecutor = Executors.newScheduledThreadPool(1);
						refreshExecutor.scheduleAtFixedRate(refreshRunnable, 10 * 1000, account.getCheckInterval(), TimeUnit.MILLISECONDS);
						try {
							lock.lock();
							taskManager.addRefreshTask(refreshRunnable, refreshExecutor);
						}
						catch (Exception e) {
						}
						finally {
							lock.unlock();
						}
					}
				}
			}
		}
		catch (Exception e) {
			errMsg = "Network connection issue or connection timeout, please try later";
		}
		finally {
			account.getSyncLock().unlock();
		}
		
		account.setLastModified(new Date());
		
		return errMsg;
	}
	
	public void setListener(FolderOpener listener) {
		this.listener = listener;
	}
	
	public void setTaskManager(SyncTaskManager taskManager) {
		FolderCheckRunnable.taskManager = taskManager;
	}
	
	public void setAccount(Account account) {
		this.account = account;
	}
	
	public void setFolderType(MailFolder folderType) {
		this.folderType = folderType;
	}
	
	public void closeFolder(Folder folder) {
		try {
			folder.close(false);
		}
		catch (Exception e) {
		}
	}
	
	public boolean isIdleStarted() {
		return idleStarted;
	}
	
	public String getResult() {
		return result;
	}

	public void run() {
		PowerManager pm = (PowerManager) MainActivity.emailService.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Checking single folder");
		wakeLock.acquire();		
		try {
			result = "";
			// Without a network the folder is not touched and only the translated message is
			// returned.
			if (!(AccountConfig.isNetworkAvailable(MainActivity.emailService))) {
				result = Translator.translate("No network connection");
			}

			// POP3 accounts go through the locked inbox-only path.
			else if (!account.isPop3()) {
				result = checkFolder();
			}
			else {
				result = checkFolderLocked();
			}
		}
		catch (Exception e) {
			result = "Network connection issue or connection timeout, please try later";
			try {
				// Unlocks only when this thread still holds the lock, since unlocking an unheld
				// lock throws.
				if (account.getSyncLock().isHeldByCurrentThread()) {
					account.getSyncLock().unlock();
				}
			}
			catch (Exception ex) {}
		}
		wakeLock.release();		
	}
}
