/*
 * Shows the mail accounts as rows of a curve view, lets the user check, clear or delete them, and
 * keeps the rows in step with the shared account list. refreshAccountList reads
 * MainActivity.accounts under MainActivity.accountsLock and builds one AccountListItem per
 * account, so row i always describes account i. downloadAllEmails walks a row range taken from the
 * static startIndex and endIndex, checking each server and waiting for its download thread before
 * moving on. deleteAccount removes an account and its row together, then saves the list through a
 * SaveAccountsTask. Saving, checking and start-up work run in AsyncTasks held in fields so
 * onBackPressed can cancel them.
 */
package com.ixraro.curvemail.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.ixraro.curvemail.Account;
import com.ixraro.curvemail.background.CheckEmailsService;
import com.ixraro.curvemail.background.EmailActionTask;
import com.ixraro.curvemail.background.EmailDownloadRunnable;
import com.ixraro.curvemail.background.EmailFetcher;
import com.ixraro.curvemail.listener.CurveViewListener;
import com.ixraro.curvemail.util.AccountConfig;
import com.ixraro.curvemail.util.InputValidator;
import com.ixraro.curvemail.util.MailFolder;
import com.ixraro.curvemail.util.MessageAction;
import com.ixraro.curvemail.util.NotificationHelper;
import com.ixraro.curvemail.util.Translator;
import com.ixraro.curvemail.view.CurveView;
import com.ixraro.curvemail.view.item.AccountListItem;
import com.ixraro.curvemail.xmlstore.AccountSettingsStore;
import com.ixraro.curvemail.xmlstore.MessageStore;
import com.ixraro.curvemail.xmlstore.RecentContactStore;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Manages user account list */
public class EmailAccountsList extends BaseActivity
{
	/**
	 * Row count, reset from MainActivity.accounts.size() or the row array length;
	 * downloadAllEmails uses it to derive the last row when no range was set.
	 */
	int accountCount;
	/**
	 * Static, so the curve radius survives a new instance of the activity; onBackPressed resets it
	 * to 0.
	 */
	private static int radiusOffset;
	/**
	 * Copied from the curve view by readCurveMetrics and passed to setRadiusForRows while rows are
	 * checked.
	 */
	private static int radiusGap;
	private static int rowHeight;
	/** a flag indicates whether to check emails on start of the activity */
	private static boolean checkOnStart = false;
	/** Select which rows to check emails */
	static int startIndex = -1;
	/** Select which rows to check emails */
	static int endIndex = -1;
	/** Collected error messages of the last server check */
	static String errorMessages;
	
	/**
	 * Static and replaced with a new fetcher for each account checked.
	 */
	static EmailFetcher emailFetcher;
	private List inboxMessages;
	/**
	 * Polled by downloadAllEmails, which waits for it to finish before the next account starts.
	 */
	static Thread downloadThread;
	private static EmailDownloadRunnable downloadTask; 
	
	private NotificationHelper settings;
	private MessageStore folderLoader;

	/**
	 * The task fields are kept so onBackPressed and cancelDeleteTask can cancel the running
	 * instances.
	 */
	private RefreshAccountsTask checkTask;
	private SaveAccountsTask deleteTask;
	private CheckEmailsTask initTask;
	EmailAccountsSyncTask refreshTask;
	
	/**
	 * Acquired and released inside downloadAllEmails; onBackPressed releases it if it is still
	 * held.
	 */
	private PowerManager.WakeLock wakeLock;
	
	/**
	 * Parallel to MainActivity.accounts: entry i is the row for account i, so both must shrink or
	 * grow together.
	 */
	private AccountListItem[] itemList;
	AccountSettingsStore accountStore;
	
	AlertDialog deleteAccountDialog;
	AlertDialog alertDialog;
	Runnable deleteAccountRunnable = new EmailAccountsRefreshRunnable(this);
	
	EmailAccountsList activity;
	/**
	 * Row index used by the delete methods for both MainActivity.accounts and itemList.
	 */
	int selectedPosition;
	String deletedAccountName;
	
	private CurveViewListener curveTouchListener = new EmailAccountsListener(this);
	private BroadcastReceiver notifyReceiver = new EmailCheckReceiver(this);
	
	/** Set the current start and end index in checking email services */
	public static void setCheckIndex(int checkAccountIndex)
	{
		// Start and end equal means only that one row is checked, e.g. index 2 checks row 2 alone.
		startIndex = checkAccountIndex;
		endIndex = checkAccountIndex;
	}
	
	/** Set the current start and end index in checking email services */
	public static void setCheckRange(int startAccountIndex, int lastAccountIndex)
	{
		// The range is inclusive at both ends; -1 in either field makes downloadAllEmails check
		// every row.
		startIndex = startAccountIndex;
		endIndex = lastAccountIndex;
	}	

    /** Stores the radius and row metrics of the curve view */
    void readCurveMetrics(CurveView curveView)
    {
    	// Stored in static fields, so the values are shared by every instance of the activity.
    	radiusOffset = curveView.getRadiusOffset();
    	radiusGap = curveView.getRadiusGap();
    	rowHeight = curveView.getRowHeight();
    }

    /** Set account sync check on Start to value specified in checkOnStart */
	public static void setCheckOnStart(boolean isCheckOnStart)
	{
		checkOnStart = isCheckOnStart;
	}
	
	/** Delete the local emails of the selected account and optionally the emails on the server */
	void deleteAccountEmails(final boolean isDeleteOnServer, boolean isShowAllDeletedMessage, boolean isDeleteOnly)
	{
		// selectedPosition must be a valid index, as the account is fetched without a check.
		Account account = MainActivity.accounts.get(selectedPosition);
		try
		{
			// The folder lock is held from loading the inbox to deleting the contact file, so no
			// other holder of this lock runs between these steps; finally releases it even if a
			// step throws.
			account.getFolderLock().lock();
			folderLoader = new MessageStore(activity, MailFolder.INBOX);
			folderLoader.setAccount(account);
			// The inbox is read before its store is deleted because this list is what the server
			// delete works on.
			inboxMessages = folderLoader.loadMessages();
			
			AccountConfig.deleteFolderStore(activity, account, MailFolder.INBOX);
			AccountConfig.deleteFolderStore(activity, account, MailFolder.DRAFTS);
			AccountConfig.deleteFolderStore(activity, account, MailFolder.SENT);
			
			// delete all emails on server
			if (isDeleteOnServer && !account.isPop3() && inboxMessages.size() > 0)
			{
				// Server deletion is only done for non-POP3 accounts with messages, on a thread
				// that is not joined, so it may still run after the lock is released and the
				// method returns.
				EmailActionTask actionTask = new EmailActionTask(account, inboxMessages, MailFolder.INBOX, MessageAction.DELETE);
				Thread thread = new Thread(actionTask, "Thread of deleting emails");
				thread.start();
			}
			
			RecentContactStore recentContactStore = new RecentContactStore(activity);
			recentContactStore.setAccount(account);
			recentContactStore.deleteFile();
		}
		finally
		{
			account.getFolderLock().unlock();
		}
		
		// deleteAccount passes true here since the row is about to be removed; otherwise the
		// counters are zeroed and the row recounted from an empty list, then the list is saved.
		if(!isDeleteOnly)
		{
			// reset the account's counters and its list item
			account.setNewCount(0);
			account.setUnreadCount(0);
			account.setLastCheckDate(new Date(System.currentTimeMillis()));
			updateAccountStatus(new ArrayList(), selectedPosition, false);
			saveAccounts();
		}
		
		if (isShowAllDeletedMessage)
		{
			// Shown only when the caller asks, so deletions that report their own result stay
			// silent.
			String text = Translator.translate("All emails were deleted");
			Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
			toast.show();
		}
	}
	
	/** Load the accounts if needed and rebuild the items of the curve view */
	final void refreshAccountList(boolean isRefreshImmediate)
	{
		try
		{
			// The accounts are loaded from the settings store only the first time, when the shared
			// list is still null.
			MainActivity.accountsLock.lock();
			if (MainActivity.accounts == null)
			{
				AccountSettingsStore accountStore = new AccountSettingsStore(activity);
				MainActivity.accounts = accountStore.loadAccounts();
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
			MainActivity.accountsLock.unlock();
		}
		
		// Taken after the lock is released; every row below is rebuilt from the account at the
		// same index.
		accountCount = MainActivity.accounts.size();
	
		itemList = new AccountListItem[accountCount];
		for (int i = 0; i < accountCount; i++)
		{
			itemList[i] = new AccountListItem();
			itemList[i].setAssets(getAssets());
			itemList[i].setType(2);
			itemList[i].setIndex(i);
			itemList[i].setItemCount(accountCount);
			itemList[i].setAccountName(MainActivity.accounts.get(i).getAccountTitle());
			itemList[i].setServerType(MainActivity.accounts.get(i).isPop3());
			itemList[i].setDisplayName(MainActivity.accounts.get(i).getEmailAddress());
			itemList[i].setNewCount(MainActivity.accounts.get(i).getNewCount());
			itemList[i].setChecking(false);
			itemList[i].setUnreadCount(MainActivity.accounts.get(i).getUnreadCount());
			itemList[i].setLastCheckDate(MainActivity.accounts.get(i).getLastCheckDate());
		}
		
		// refresh list
		curveView.setItemList(itemList);
		curveView.setCurveRadius(radiusOffset);
		
		// onCreate passes false, leaving the redraw to later setup.
		if(isRefreshImmediate)
		{
			refreshCurveView();
		}
	}
	
	/** Open the import/export screen and close this one */
	private void openImportExport()
	{
		Intent intent = new Intent(activity, ImportExport.class);
		startActivity(intent);
		// The activity closes after starting the import/export screen.
		this.finish();
	}
	
	/** Start checking the configured email servers */
	final void checkEmailServers()
	{
		accountCount = MainActivity.accounts.size();
		// With no accounts only a toast is shown and no task starts; with one or more, the text is
		// chosen singular or plural.
		if (accountCount == 0)
		{
			String text = Translator.translate("No email account");
			Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
			toast.show();
		}
		else
		{
			String text;
			if (accountCount > 1)
			{
				text = Translator.translate("Checking email servers ...");
			}
			else
			{
				text = Translator.translate("Checking email server ...");
			}
			Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
			toast.show();
			progressBar.setVisibility(View.VISIBLE);
			curveView.setCheckingProgress(true);
			
			checkTask = new RefreshAccountsTask(this);
			// From Honeycomb on, execute runs AsyncTasks one after another, so the thread pool
			// executor lets this task run alongside others; older versions use execute.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
				checkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
				else
				checkTask.execute("");
		}
	}
	
	/** Save the account list */
	private void saveAccounts()
	{
		try
		{
			// The whole shared list is written while holding accountsLock; a failure is dropped,
			// and finally still unlocks.
			MainActivity.accountsLock.lock();
			accountStore = new AccountSettingsStore(activity);
			accountStore.saveAccounts(MainActivity.accounts, null);
		}
		catch(Exception e)
		{
			return;
		}
		finally
		{
			MainActivity.accountsLock.unlock();
		}
	}
	
	/** Download & store emails retrieved from email servers  */
	final void downloadAllEmails()
	{
		// The wake lock is taken from the email service, which must already exist, and keeps the
		// device awake with a dim screen for the whole loop.
		PowerManager pm = (PowerManager) MainActivity.emailService.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock((PowerManager.SCREEN_DIM_WAKE_LOCK), "Check Email Servers Wake Lock");
		wakeLock.acquire();
		
		// Reset so only errors from this run are collected.
		errorMessages  = "";
		
		// An unset range means all rows, e.g. with 3 accounts it becomes rows 0 to 2.
		if ((startIndex == -1) || (endIndex == -1))
		{
			startIndex = 0;
			endIndex = accountCount - 1;
		}
		
		for (int i = startIndex; i <= endIndex; i++)
		{
			// The previous row's checking flag is cleared before the next row is marked.
			if (i > startIndex)
			{
				itemList[i-1].setChecking(false);
			}
			Account account = MainActivity.accounts.get(i);
			itemList[i].setChecking(true);
			
			// The row being checked gets its radius from the stored gap and row height, then the
			// view is redrawn.
			curveView.setRadiusForRows(i, radiusGap, rowHeight);
			refreshCurveView();
			
			// check email server settings
			emailFetcher = new EmailFetcher();
			String errorMessage = emailFetcher.checkServer(account, MailFolder.INBOX);
			// A non-empty result is an error: it is translated, tagged with the address, and
			// joined to earlier ones with a blank line, e.g. "A: x@y" then "B: z@y".
			if (InputValidator.isNotEmpty(errorMessage))
			{
				errorMessage = Translator.translate(errorMessage);
				String newMessage = errorMessage + ": " + account.getEmailAddress();
				if (InputValidator.isNotEmpty(errorMessages))
					errorMessages += "\r\n\r\n" + newMessage;
				else
					errorMessages = newMessage;
			}
			
			/* download emails in background */
			downloadTask = new EmailDownloadRunnable(activity, null, account, i, MailFolder.INBOX, -1);
			// The download runs on its own thread, but the loop polls it once a second until it
			// ends, so accounts are handled one at a time and this method blocks its caller.
			downloadThread = new Thread(downloadTask, "Download emails");
			downloadThread.start();
			
			// wait until the download of this account has finished
			while (downloadThread.isAlive())
			{
				try{
				Thread.sleep(1000);	// sleep 1 second	
				}
				catch(Exception e){}
			}
		}
		
		wakeLock.release();
	}
	
	/** Cancel the running delete task */
	private void cancelDeleteTask()
	{
		// Any failure while cancelling is ignored, so a task that already ended is harmless.
		if (deleteTask != null) {
			try {
				if (!deleteTask.isCancelled()) {
					deleteTask.cancel(true);
				}
			} catch (Exception e) {
			}
		}
	}

	/** Delete the selected email account */
	final void deleteAccount() {
		try {
			// The e-mail address is read before the account is removed so the toast can still
			// show it.
			deletedAccountName = MainActivity.accounts.get(selectedPosition).getEmailAddress();
			// Only local stores and the contact file are removed; the server copy is kept and
			// counters are left alone.
			deleteAccountEmails(false, false, true);

			// Later accounts shift down one place, so the rows must be rebuilt the same way to
			// stay aligned.
			MainActivity.accounts.remove(selectedPosition);

			int currentSize = itemList.length;
			// The row at selectedPosition is skipped while copying, e.g. rows 0,1,2,3 without 1
			// become the old 0,2,3.
			AccountListItem[] remainingItems = new AccountListItem[currentSize - 1];

			int index = 0;
			for (int i = 0; i < currentSize; i++) {
				if (i != selectedPosition) {
					remainingItems[index] = itemList[i];
					index++;
				}
			}

			// Each remaining row is renumbered and told the new total so its position matches its
			// account again.
			for (int i = 0; i < currentSize - 1; i++) {
				remainingItems[i].setIndex(i);
				remainingItems[i].setItemCount(currentSize - 1);
			}

			itemList = remainingItems;
			accountCount = itemList.length;

			// refresh list
			curveView.setItemList(itemList);
			curveView.setCurveRadius(curveView.getNextRadiusOffset());
			hasPendingRefresh = false;
			refreshCurveView();
			
			// Any earlier save is cancelled so the task started here writes the latest list.
			cancelDeleteTask();
			deleteTask = new SaveAccountsTask(this);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
				deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
				else
				deleteTask.execute("");
			
			// success message
			String text = new StringBuilder(Translator.translate("Email account was deleted")).append(" - ").append(deletedAccountName).toString();
			Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
			toast.show();
		} catch (Exception e) {
		}
	}
	
	/** Delete the selected account on the UI thread */
	protected void deleteAccountOnUiThread()
	{
		// Runs the retry runnable on the UI thread, so this method may be called from any thread.
		runOnUiThread(new EmailAccountsRetryRunnable(this));
	}

	/** Pass a notification message to the email service */
	public void showNotification(String customNotificationMessage) {
		// Hands the message to the email service's action queue; MainActivity.emailService is
		// dereferenced without a null check.
		MainActivity.emailService.queueAction(102L, customNotificationMessage, null);
	}
	
	/** Refresh the account message summary due to user changes */
	public void updateAccountStatus(List inboxMessages, int currentAccountIndex, boolean isMessagesChecked)
	{
		// Both counts are recomputed from the given messages and the check time is set to now
		// before the view is redrawn.
		int newMessageCount = AccountConfig.countNewMessages(inboxMessages);
		itemList[currentAccountIndex].setNewCount(newMessageCount);
		int unreadFolderCount = AccountConfig.countUnreadMessages(inboxMessages);
		itemList[currentAccountIndex].setUnreadCount(unreadFolderCount);
		itemList[currentAccountIndex].setChecking(isMessagesChecked);
		itemList[currentAccountIndex].setLastCheckDate(new Date(System.currentTimeMillis()));
		curveView.setItemList(itemList);
		refreshCurveView();
	}

	@Override
	/** Cancel running tasks and close the activity */
	public void onBackPressed()
	{
		try
		{
			// Nothing is done while a refresh is pending, so back is ignored until it finishes.
			if (!hasPendingRefresh)
			{
				try{
					// The wake lock is released here too, because a cancelled check may leave it
					// held.
					if ((wakeLock != null) && (wakeLock.isHeld()) )
						wakeLock.release();
				}catch(Exception e){}
				
				cancelDeleteTask();
				
				if (checkTask != null)
				{
					try
					{
						// cancel(true) may interrupt the task's thread; each cancel has its own
						// catch so one failure does not skip the rest.
						if(!checkTask.isCancelled())
							checkTask.cancel(true);
					}
					catch(Exception e){}
				}
	
				if (refreshTask != null)
				{
					try
					{
						if(!refreshTask.isCancelled())
							refreshTask.cancel(true);
					}
					catch(Exception e){}
				}
	
				if (initTask != null)
				{
					try
					{
						if(!initTask.isCancelled())
							initTask.cancel(true);
					}
					catch(Exception e){}
				}
				// The static state is reset so the next instance starts with radius 0 and no
				// automatic check.
				radiusOffset = 0;
				curveView.setEnabled(false);
				
				isLoading = true;
				checkOnStart = false;
	
				MainActivity.activityStarted = false;
				finish();
			}
		}
		catch(Exception e)
		{}
	}

	/** Get on create, activity show */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Marks the activity as shown; onBackPressed and onDestroy clear the flag.
		MainActivity.activityStarted = true;
		
		activity = this;
		isLoading = false;
		hasPendingRefresh = false;

		// compareAndSet starts the check service only when no check was already flagged, so
		// repeated creation does not start it twice.
		if (MainActivity.isChecking.compareAndSet(false, true)) {
			startService(new Intent(this, CheckEmailsService.class));
		}
		
		// Listens for the notify broadcast; onDestroy unregisters the same receiver.
		if (notifyReceiver != null)
		{
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.ixraro.curvemail.CurveNotify");
			registerReceiver(notifyReceiver, intentFilter);
		}
		
		curveView.setBenchmarkCurveRowHeight(60);
		curveView.setCurveViewTitle(Translator.translate("Email accounts"));	
		
		// Rows are built before the icons and listener are set, without redrawing yet.
		refreshAccountList(false);
		
        /* extra curve view settings */
		curveView.setAllowFireTapEvent(true);
        curveView.setAllowRotate(true);
        curveView.setAllowSqueeze(false);
        curveView.setLowerIconRightName("settings.png");
        curveView.setUpperIconRightName("about_us.png");
        curveView.setLowerIconLeftName("add.png");
        curveView.setUpperIconLeftName("refresh.png");
	    curveView.setOnTouchCurveListener(curveTouchListener);
	    
	    // check email servers on start if requested
	    if (checkOnStart) {
	    	checkEmailServers();
	    }

		// The start-up task runs only when the email service already exists.
		if (MainActivity.emailService != null) {
			initTask = new CheckEmailsTask(this);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
				initTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
				else
				initTask.execute("");
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Clears the shown flag even when the activity ends without the back key.
		MainActivity.activityStarted = false;

		if (notifyReceiver != null)
		{
			unregisterReceiver(notifyReceiver);	
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
		boolean consumed = false;
    	// The menu key opens import/export and closes this screen; other keys go to the base
    	// class.
    	if (keyCode == KeyEvent.KEYCODE_MENU) {
    		openImportExport();
    		consumed = true;
    	} else {
    		consumed = super.onKeyDown(keyCode, event);
    	}
    	return consumed;
    }
	
	@Override
	public void onResume()
	{
		// No extra work is done on resume beyond the base class.
		super.onResume();
	}
}
