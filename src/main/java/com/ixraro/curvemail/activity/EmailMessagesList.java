/*
 * Shows one account folder's emails as CurveView rows and handles loading them from the local
 * store, searching them, deleting them, marking them read and starting server checks. Most state
 * is static so that it survives between instances of the activity: emails is the working list,
 * displayedEmails is what the view renders, and searchQuery, cachedAccount, currentAccount and
 * currentFolder steer what onCreate does next. Every change to a list ends in rebuildView, which
 * turns displayedEmails into CurveItem2 rows and a title and, when forced, hands them to the view.
 * Store reads run under the account's folder lock. Deletions and read flags are saved locally
 * first and then sent to the server on their own threads through EmailActionTask.
 */
package com.ixraro.curvemail.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.ixraro.curvemail.Account;
import com.ixraro.curvemail.EmailMessage;
import com.ixraro.curvemail.listener.CurveViewListener;
import com.ixraro.curvemail.background.EmailActionTask;
import com.ixraro.curvemail.background.EmailDownloadRunnable;
import com.ixraro.curvemail.background.EmailFetcher;
import com.ixraro.curvemail.background.EmailPreparer;
import com.ixraro.curvemail.util.AccountConfig;
import com.ixraro.curvemail.util.EmailParser;
import com.ixraro.curvemail.util.InputValidator;
import com.ixraro.curvemail.util.MailFolder;
import com.ixraro.curvemail.util.MessageAction;
import com.ixraro.curvemail.util.Translator;
import com.ixraro.curvemail.view.CurveView;
import com.ixraro.curvemail.view.item.CurveItem2;
import com.ixraro.curvemail.xmlstore.MessageStore;
import com.ixraro.curvemail.xmlstore.MessageXmlStore;
import com.ixraro.curvemail.xmlstore.RecentContactStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EmailMessagesList extends BaseActivity {

	static MailFolder chosenFolder;

	static SortField chosenSortOrder;

	/**
	 * The working list. While a search is active it holds only the matches, which is why
	 * folderMessages and deleteSelectedEmails reload the full folder from the store before saving.
	 */
	static List emails;

	/**
	 * The list that rebuildView renders. Its indexes are the row indexes used by setEmailRead and
	 * by the selection range in deleteSelectedEmails.
	 */
	static List displayedEmails;

	/**
	 * Size of displayedEmails at the last rebuildView; updateCurveItems uses it to keep
	 * selectedIndex in range.
	 */
	private static int itemCount;

	private static EmailDownloadRunnable downloadTask;

	static EmailFetcher emailFetcher;

	static Thread downloadThread;

	/**
	 * Curve radius that updateCurveItems applies to the view; onBackPressed resets it to 0 when
	 * leaving the page.
	 */
	static int radiusOffset;

	static int radiusGap;

	private static int rowHeight;

	/**
	 * Null means no search is active. A non-null value changes the paths taken by onCreate,
	 * onBackPressed, deleteSelectedEmails and folderMessages.
	 */
	static String searchQuery = null;

	/**
	 * When true, searchEmails reloads the whole folder from the store before filtering; otherwise
	 * it filters the current emails, which may already be earlier matches.
	 */
	static boolean reloadFromDb = false;

	static boolean folderChanged = false;

	static boolean sortChanged = false;

	static boolean markAllSelected = false;

	static SortField currentSortOrder = SortField.DATE;

	/**
	 * showActionDialog picks entries by these indexes, so the order here must stay in step with
	 * the trailing index comments.
	 */
	String[] actionLabels = { "Switch to the inbox folder", // 0
			"Switch to the drafts folder", // 1
			"Switch to the sent folder", // 2
			"Sort via email date", // 3
			"Sort via email subject", // 4
			"Sort via email sender", // 5
			"Sort via email recipient", // 6
			"Mark all emails as read" }; // 7

	private Handler handler = new Handler();

	/**
	 * Set by onCreate when the account's download count rose, together with pendingSyncCount,
	 * which holds the new count.
	 */
	boolean pendingSync = false;

	int pendingSyncCount = 0;

	/**
	 * While true, onBackPressed ignores the back key completely.
	 */
	boolean navigationLocked = false;

	/**
	 * Posted to the UI thread by scheduleSearch.
	 */
	private Runnable searchRunnable = new MessagesRefreshRunnable(this);
	/**
	 * Run directly, on the caller's thread, by startDelete.
	 */
	private Runnable deleteRunnable = new MessagesLoadRunnable(this);
	private CurveViewListener touchListener = new MessagesCurveListener(this);

	/**
	 * Run directly by showCheckingServer once the progress display is on.
	 */
	private Runnable checkServerRunnable = new MessagesLoadStarter(this);

	/**
	 * Registered in onCreate for the CurveNotify action and unregistered in onDestroy.
	 */
	private BroadcastReceiver notifyReceiver = new AccountUpdateReceiver(this);

	/**
	 * Written by startDelete and read by deleteSelectedEmails to decide whether the server copies
	 * are deleted too.
	 */
	private boolean deleteOnServer;

	/**
	 * Acquired in fetchFromServer and released there; onBackPressed also releases it if it is
	 * still held.
	 */
	private PowerManager.WakeLock wakeLock;

	/**
	 * Inclusive range of displayedEmails indexes to delete; selectItem sets both ends to the same
	 * index.
	 */
	int selectionStart;

	int selectionEnd;

	/**
	 * Cancelled by onBackPressed when leaving the page.
	 */
	MessagesLoadTask checkTask;

	private List selectedEmails;

	EmailMessagesList activityContext;

	MessageXmlStore emailStorage;
	/**
	 * Account whose emails were last kept in memory. A null value makes the next onCreate load
	 * from the store; otherwise onCreate compares it with currentAccount.
	 */
	static Account cachedAccount = null;
	static Account currentAccount;
	static MailFolder currentFolder = MailFolder.INBOX;
	String serverError;

	public static Account getCachedAccount() {
		return cachedAccount;
	}

	public static void setRadiusOffset(int radius) {
		radiusOffset = radius;
	}

	/**
	 * Changes only the in-memory message at row idx of displayedEmails; nothing is saved here.
	 */
	public static void setEmailRead(int idx, boolean read) {
		((EmailMessage) displayedEmails.get(idx)).setRead(read);
	}

	public static void setCurrentAccount(Account account) {
		currentAccount = account;
	}

	public static void setCurrentFolder(MailFolder folder) {
		currentFolder = folder;
	}

	/**
	 * Stores the current radius offset, radius gap and row height of the
	 * given view.
	 * 
	 * @param component
	 *            is the CurveView UI object.
	 */
	void readViewMetrics(CurveView component) {
		// These values are used later by updateCurveItems and by rebuildView when defaultSelection
		// is true.
		radiusOffset = component.getRadiusOffset();
		radiusGap = component.getRadiusGap();
		rowHeight = component.getRowHeight();
	}

	public static void clearCachedAccount() {
		cachedAccount = null;
	}

	/**
	 * Makes the next onCreate load the current folder from the store.
	 */
	public static void reload() {
		// searchQuery is cleared as well because onCreate loads from the store only when both
		// fields are null.
		cachedAccount = null;
		searchQuery = null;
	}

	public static Account getCurrentAccount() {
		return currentAccount;
	}

	/**
	 * POP3 accounts are checked only for the inbox. The method blocks its calling thread until the
	 * download thread ends, polling once a second, while a dim-screen wake lock is held. mailCount
	 * is passed on to EmailDownloadRunnable.
	 */
	final void fetchFromServer(int mailCount) {
		if (currentAccount.isPop3() && currentFolder != MailFolder.INBOX) {
			return;
		}
		// Stop working in this case.
		if (!currentAccount.isSyncing()) {
			return;
		}

		// The wake lock comes from MainActivity.emailService's power manager and not from this
		// activity.
		wakeLock = ((PowerManager) MainActivity.emailService
				.getSystemService(Context.POWER_SERVICE)).newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK, "Check One Server Wake Lock");
		wakeLock.acquire();

		emailFetcher = new EmailFetcher();
		serverError = emailFetcher.checkServer(currentAccount, currentFolder);

		// A download starts only when checkServer returns a blank error text. A non-blank error skips
		// straight to releasing the wake lock. The lock is released on both paths.
		if (!InputValidator.isNotBlank(serverError)) {
			downloadTask = new EmailDownloadRunnable(null, activityContext,
					currentAccount, -1, currentFolder, mailCount);
			downloadThread = new Thread(downloadTask, "Downloading emails");
			downloadThread.start();
			// Polling rather than joining the thread; the sleep's exceptions are ignored, so the
			// loop only ends when the thread stops.
			while (downloadThread.isAlive()) {
				try {
					Thread.sleep(1000); // wait for a second
				} catch (Exception e) {
				}
			}

			wakeLock.release();
			return;
		}

		wakeLock.release();
	}

	/**
	 * A single row becomes the selection range, and startDelete(true) also allows the delete on
	 * the server.
	 */
	final void selectItem(int itemIndex) {
		selectionStart = itemIndex;
		selectionEnd = itemIndex;

		// only one item is selected.
		startDelete(true);
	}

	// Removes the local folder stores and the recent contacts file
	private void resetLocalStore() {
		// Uses cachedAccount, the previously shown account, so its inbox, drafts and sent stores
		// are removed before the new account is fetched.
		AccountConfig.deleteFolderStore(activityContext, cachedAccount, MailFolder.INBOX);
		AccountConfig.deleteFolderStore(activityContext, cachedAccount, MailFolder.DRAFTS);
		AccountConfig.deleteFolderStore(activityContext, cachedAccount, MailFolder.SENT);

		RecentContactStore recentContactStore = new RecentContactStore(
				activityContext);
		recentContactStore.setAccount(cachedAccount);
		recentContactStore.deleteFile();
	}

	private void showActionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(Translator.translate("Choose action:"));

		// Five fixed slots: the two folders other than the current one, the two sort orders other
		// than the current one, and mark-all. For example, an inbox sorted by date gives drafts,
		// sent, sort by subject, sort by sender, and mark all.
		String[] items = new String[5];
		if (currentFolder == MailFolder.INBOX) {
			items[0] = Translator.translate(actionLabels[1]);
			items[1] = Translator.translate(actionLabels[2]);
		} else if (currentFolder == MailFolder.DRAFTS) {
			items[0] = Translator.translate(actionLabels[0]);
			items[1] = Translator.translate(actionLabels[2]);
		} else if (currentFolder == MailFolder.SENT) {
			items[0] = Translator.translate(actionLabels[0]);
			items[1] = Translator.translate(actionLabels[1]);
		}

		// Outside the inbox, the third sort entry offers the recipient rather than the sender,
		// because sent and draft mail is listed by recipient.
		if (currentSortOrder == SortField.DATE) {
			items[2] = Translator.translate(actionLabels[4]);
			if (currentFolder == MailFolder.INBOX) {
				items[3] = Translator.translate(actionLabels[5]);
			} else {
				items[3] = Translator.translate(actionLabels[6]);
			}
		} else if (currentSortOrder == SortField.SUBJECT) {
			items[2] = Translator.translate(actionLabels[3]);
			if (currentFolder == MailFolder.INBOX) {
				items[3] = Translator.translate(actionLabels[5]);
			} else {
				items[3] = Translator.translate(actionLabels[6]);
			}
		} else if (currentSortOrder == SortField.SENDER_RECEIVER) {
			items[2] = Translator.translate(actionLabels[3]);
			items[3] = Translator.translate(actionLabels[4]);
		}

		items[4] = Translator.translate(actionLabels[7]);
		// No entry is preselected (-1). Positions in items are not actionLabels indexes: in the
		// inbox, position 0 holds label 1.
		builder.setSingleChoiceItems(Translator.translateAll(items), -1,
				new SortFilterDialogListener(this));

		builder.setPositiveButton(Translator.translate("Ok"),
				new SortFilterConfirmListener(this));
		builder.setNegativeButton(Translator.translate("Cancel"),
				new MessagesCancelListener(this));

		AlertDialog alert = builder.create();
		alert.show();
		return;
	}

	/**
	 * Replaces both lists with the stored folder, then rebuilds and refreshes the view. Any
	 * exception leaves the view as it was.
	 */
	final void loadEmails() {
		try {
			MessageStore messageStore = new MessageStore(activityContext,
					currentFolder);
			messageStore.setAccount(currentAccount);

			try {
				currentAccount.getFolderLock().lock();
				emails = messageStore.loadMessages();
			} finally {
				currentAccount.getFolderLock().unlock();
			}

			displayedEmails = emails;

			rebuildView(true, false);
		} catch (Exception e) {
		}
	}

	/**
	 * The progress display is switched on before checkServerRunnable runs, because the runnable is
	 * called synchronously on this thread.
	 */
	final void showCheckingServer() {
		String msg = Translator.translate("Checking email server ...");

		Toast.makeText(activityContext, msg, Toast.LENGTH_SHORT).show();

		progressBar.setVisibility(View.VISIBLE);
		curveView.setCheckingProgress(true);
		
		checkServerRunnable.run();
	}

	private static CurveItem2[] curveItems = null;
	static int selectedIndex = 0;

	private void updateCurveItems() {
		curveView.setItemList(curveItems);
		// Keeps the selection inside the new list: with itemCount 3 and selectedIndex 5 it becomes
		// 2; with an empty list it becomes -1.
		if (selectedIndex >= itemCount) {
			selectedIndex = itemCount - 1;
		}
		curveView.setCurveRadius(radiusOffset);
	}

	final synchronized void searchEmails() {
		if (reloadFromDb) {
			MessageStore messageStore = new MessageStore(activityContext,
					currentFolder);
			messageStore.setAccount(currentAccount);
			try {
				currentAccount.getFolderLock().lock();
				emails = messageStore.loadMessages();
			} finally {
				currentAccount.getFolderLock().unlock();
			}
		}

		List messages = new ArrayList();
		Object email = null;
		int size = emails.size();
		String query = searchQuery.toLowerCase(Locale.getDefault());
		String bodyContent;
		for (int i = 0; i < size; i++) {
			email = emails.get(i);

			if (EmailParser.toAddressText(((EmailMessage) email).getFrom())
					.toLowerCase(Locale.getDefault()).contains(query)) {
				messages.add(email);
				continue;
			}

			if (EmailParser.toAddressText(((EmailMessage) email).getTo())
					.toLowerCase(Locale.getDefault()).contains(query)) {
				messages.add(email);
				continue;
			}

			if (EmailParser.toAddressText(((EmailMessage) email).getBcc())
					.toLowerCase(Locale.getDefault()).contains(query)) {
				messages.add(email);
				continue;
			}

			if (EmailParser.toAddressText(((EmailMessage) email).getReplyTo())
					.toLowerCase(Locale.getDefault()).contains(query)) {
				messages.add(email);
				continue;
			}

			if (InputValidator.isNotBlank(((EmailMessage) email).getSubjectText())
					&& ((EmailMessage) email).getSubjectText()
							.toLowerCase(Locale.getDefault()).contains(query)) {
				messages.add(email);
				continue;
			}

			if (currentFolder == MailFolder.INBOX) {
				// Only this branch checks getFrom for null before reading the name.
				if (((EmailMessage) email).getFrom() != null
						&& EmailParser.toNameText(
								((EmailMessage) email).getFrom()).toLowerCase(
								Locale.getDefault()).contains(query)) {
					messages.add(email);
					continue;
				}
			} else {
				if (EmailParser.toNameText(((EmailMessage) email).getTo())
						.toLowerCase(Locale.getDefault()).contains(query)) {
					messages.add(email);
					continue;
				}
			}

			// Double check the email body content
			if (InputValidator.isNotBlank(((EmailMessage) email).getBodyText())) {
				if (!((EmailMessage) email).isHtml()) {
					if (((EmailMessage) email).getBodyText()
							.toLowerCase(Locale.getDefault()).contains(query)) {
						messages.add(email);
						continue;
					}
				} else {
					// HTML bodies are converted to plain text first, so markup such as tag names
					// cannot cause a match.
					bodyContent = Html.fromHtml(((EmailMessage) email).getBodyText())
							.toString();
					if (InputValidator.isNotBlank(bodyContent)) {
						if (bodyContent.toLowerCase(Locale.getDefault())
								.contains(query)) {
							messages.add(email);
						}
					}
				}
			}
		}

		int qualifiedSize = messages.size();
		if (qualifiedSize > 0) {
			String msg = Translator.translate("Number of matched emails") + ":"
					+ Integer.toString(qualifiedSize);
			Toast.makeText(activityContext, msg, Toast.LENGTH_SHORT).show();
		} else {
			String msg = Translator.translate("No matched emails");
			Toast.makeText(activityContext, msg, Toast.LENGTH_SHORT).show();
		}

		// even the list is empty, we need to update the display
		emails = messages;
		displayedEmails = messages;
		rebuildView(true, false);
		curveView.redraw();

		// Hides the progress display that scheduleSearch turned on.
		progressBar.setVisibility(View.INVISIBLE);
		curveView.setCheckingProgress(false);
	}

	/*
	 * A message dialog to ask for user's confirmation of deleting selected
	 * emails.
	 */
	final void confirmDelete() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
		builder.setTitle(Translator.translate("Attention!"));
		builder.setMessage(Translator
				.translate("Do you really want to delete selected emails?"));

		builder.setPositiveButton(Translator.translate("Ok"),
				new RadiusConfirmListener(this));

		builder.setNegativeButton(Translator.translate("Cancel"),
				new MessagesDialogOkListener(this));

		AlertDialog alert = builder.create();
		alert.show();
	}

	final synchronized void deleteSelectedEmails() {
		try {
			// When a search is active, the full folder is reloaded so that the saved list keeps
			// the unmatched messages. Otherwise messages is the same list object as emails, so the
			// removals below also change emails.
			List messages = new ArrayList();

			if (searchQuery != null) {
				MessageStore messageStore = new MessageStore(activityContext,
						currentFolder);
				messageStore.setAccount(currentAccount);
				try {
					currentAccount.getFolderLock().lock();
					messages = messageStore.loadMessages();
				} finally {
					currentAccount.getFolderLock().unlock();
				}
			} else {
				messages = emails;
			}

			// The range is inclusive: a start of 2 and an end of 4 give 3 rows, namely indexes 2,
			// 3 and 4.
			int selectedNumber = selectionEnd - selectionStart + 1;

			List updatedEmailList = new ArrayList();
			selectedEmails = new ArrayList();
			EmailMessage email = null;
			EmailMessage selectedEmail = null;
			int size = displayedEmails.size();
			for (int i = 0; i < size; i++) {
				email = (EmailMessage) displayedEmails.get(i);
				EmailPreparer.prepare(email);
				if (i >= selectionStart && i <= selectionEnd) {
					selectedEmails.add(email);
				} else {
					updatedEmailList.add(email);
				}
			}

			displayedEmails = updatedEmailList;

			for (int i = 0; i < selectedNumber; i++) {
				selectedEmail = (EmailMessage) selectedEmails.get(i);
				// Removes each selected message from the full list rather than from
				// displayedEmails, which has already been rebuilt without them.
				AccountConfig.removeMessage(activityContext, messages, selectedEmail);
			}

			rebuildView(true, false);
			curveView.redraw();

			// Saves the full folder list after the removals, so the store matches what remains.
			new AccountConfig(currentAccount, currentFolder).saveMessages(activityContext,
					currentFolder, MainActivity.accounts, currentAccount,
					messages);

			// The server delete runs on its own thread and only when startDelete() last stored
			// deleteOnServer as true and the account does not keep its mail on the server.
			if (deleteOnServer && !currentAccount.isKeepOnServer()) {
				EmailActionTask deleteTask = new EmailActionTask(
						currentAccount, selectedEmails, currentFolder,
						MessageAction.DELETE);
				Thread thread = new Thread(deleteTask,
						"Thread of deleting emails");
				thread.start();
			}

			// A count of 1 shows the singular message; any larger count shows the number deleted.
			if (selectedNumber > 1) {
				String msg = Translator.translate("Number of deleted emails") + ":"
						+ Integer.toString(selectedNumber);
				Toast.makeText(activityContext, msg, Toast.LENGTH_SHORT)
						.show();
			} else {
				String msg = Translator.translate("One email was deleted");
				Toast.makeText(activityContext, msg, Toast.LENGTH_SHORT)
						.show();
			}

			// Turns off the progress display that startDelete turned on.
			progressBar.setVisibility(View.INVISIBLE);
			curveView.setCheckingProgress(false);
		} catch (Exception e) {
		}
	}

	/**
	 * Works over emails, which holds only the matches during a search. Each unread message is
	 * marked read in memory, and folderMessages is saved so that the whole folder is written.
	 * Accounts that are not POP3 also get a server READ action, always sent with the INBOX folder.
	 * An empty list returns without any message.
	 */
	final synchronized void markAllRead() {
		int size = emails.size();
		if (size == 0) {
			return;
		}

		int unreadCount = 0;
		List unreadMessages = new ArrayList();
		EmailMessage email = null;
		for (int i = 0; i < size; i++) {
			email = (EmailMessage) emails.get(i);
			if (!email.isRead()) {
				EmailPreparer.prepare(email);
				unreadCount++;
				email.setRead(true);
				unreadMessages.add(email);
			}
		}

		if (unreadCount > 0) {
			AccountConfig accountConfig = new AccountConfig(currentAccount,
					currentFolder);
			accountConfig.saveMessages(activityContext, currentFolder,
					MainActivity.accounts, currentAccount, folderMessages(activityContext));

			if (!currentAccount.isPop3()) {
				EmailActionTask mark = new EmailActionTask(currentAccount,
						unreadMessages, MailFolder.INBOX, MessageAction.READ);

				Thread thread = new Thread(mark,
						"Thread of marking all emails as read");
				thread.start();
			}

			rebuildView(true, false);
		} else {
			String readAll = Translator
					.translate("All emails have already been read");
			Toast.makeText(activityContext, readAll, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The whole folder, to be saved: emails, or while a search is active (emails then holds only
	 * the matches) the stored folder with the matched messages in place of their stored copies.
	 */
	static List folderMessages(Context context) {
		if (searchQuery == null) {
			return emails;
		}
		MessageStore messageStore = new MessageStore(context, currentFolder);
		messageStore.setAccount(currentAccount);
		List messages;
		try {
			currentAccount.getFolderLock().lock();
			messages = messageStore.loadMessages();
		} finally {
			currentAccount.getFolderLock().unlock();
		}
		// Matches by file name. For example, a store holding A, B and C with matches holding an
		// edited B' gives A, B', C.
		for (int i = 0; i < messages.size(); i++) {
			String id = ((EmailMessage) messages.get(i)).getFileName();
			for (int j = 0; j < emails.size(); j++) {
				if (id.equals(((EmailMessage) emails.get(j)).getFileName())) {
					messages.set(i, emails.get(j));
				}
			}
		}
		return messages;
	}

	/**
	 * Sets both the stored and the displayed email lists.
	 * 
	 * @param list
	 */
	public void setEmailList(List list) {
		// Both fields point at the same list object, so a change made through one is seen by the
		// other.
		emails = list;
		displayedEmails = list;
	}

	/**
	 * Shows the progress indicator and deletes the selected emails.
	 */
	public synchronized void startDelete(boolean deleteOnServer) {
		// The flag is stored before the runnable runs because deleteSelectedEmails reads it later.
		this.deleteOnServer = deleteOnServer;
		progressBar.setVisibility(View.VISIBLE);
		curveView.setCheckingProgress(true);
		
		deleteRunnable.run();
	}

	/**
	 * Rebuild the curve items and the title from the displayed emails.
	 * 
	 * @param force
	 *            also hands the items to the view and refreshes it
	 * @param defaultSelection
	 *            also sets the radius for the rows
	 */
	public void rebuildView(boolean force, boolean defaultSelection) {

		// Rows are rebuilt from scratch, and each row takes its index and the total count, so the
		// rows always reflect the current displayedEmails.
		itemCount = displayedEmails.size();
		curveItems = new CurveItem2[itemCount];
		for (int i = 0; i < itemCount; i++) {
			curveItems[i] = new CurveItem2();
			curveItems[i].setAssets(getAssets());
			curveItems[i].setType(3);
			curveItems[i].setIndex(i);
			curveItems[i].setItemCount(itemCount);
			curveItems[i].setFolder(currentFolder);

			curveItems[i]
					.setSenderName(((EmailMessage) displayedEmails.get(i))
							.getSenderName());
			curveItems[i]
					.setRecipientName(((EmailMessage) displayedEmails.get(i))
							.getFirstRecipientName());
			curveItems[i]
					.setSubjectText(((EmailMessage) displayedEmails.get(i))
							.getSubjectText());

			curveItems[i]
					.setReceivedDate(((EmailMessage) displayedEmails.get(i))
							.getReceivedDate());
			curveItems[i]
					.setDraftedDate(((EmailMessage) displayedEmails.get(i))
							.getDraftedDate());
			curveItems[i]
					.setSentDate(((EmailMessage) displayedEmails.get(i))
							.getSentDate());

			curveItems[i].setHasAttachment(((EmailMessage) displayedEmails
					.get(i)).hasRegularAttachment());
			curveItems[i]
					.setAnswered(((EmailMessage) displayedEmails.get(i))
							.isAnswered());
			curveItems[i]
					.setFlagged(((EmailMessage) displayedEmails.get(i))
							.isFlagged());
			curveItems[i]
					.setRead(((EmailMessage) displayedEmails.get(i))
							.isRead());
		}

		// For example, 12 emails in the inbox give "12 - " followed by the translated "Inbox:" and
		// the account title.
		String titlePrefix = Integer.toString(itemCount) + " - ";
		if (currentFolder == MailFolder.INBOX) {
			curveView.setCurveViewTitle(titlePrefix + Translator.translate("Inbox:")
					+ currentAccount.getAccountTitle());
		} else if (currentFolder == MailFolder.DRAFTS) {
			curveView.setCurveViewTitle(titlePrefix + Translator.translate("Drafts:")
					+ currentAccount.getAccountTitle());
		} else if (currentFolder == MailFolder.SENT) {
			curveView.setCurveViewTitle(titlePrefix + Translator.translate("Sent:")
					+ currentAccount.getAccountTitle());
		}

		if (force) {
			updateCurveItems();

			if (defaultSelection) {
				// Sizes the rows using the last row index and the metrics stored by
				// readViewMetrics.
				curveView.setRadiusForRows(itemCount - 1, radiusGap, rowHeight);
			}

			refreshCurveView();
		}
	}

	/**
	 * Schedule one search run for the CurveView. As all UI elements should be
	 * updated on the UI thread, this method needs to be scheduled back to the
	 * UI thread rather than called directly.
	 */
	public synchronized void scheduleSearch() {
		progressBar.setVisibility(View.VISIBLE);
		curveView.setCheckingProgress(true);
		
		// Removing pending callbacks first merges repeated requests into one pending search on
		// the UI thread.
		handler.removeCallbacks(searchRunnable);
		handler.post(searchRunnable);
	}

	/**
	 * During a search, the first back press only ends the search and reloads the folder. Without a
	 * search it releases the wake lock, cancels checkTask and returns to the accounts list, unless
	 * hasPendingRefresh is set. Clearing cachedAccount makes the next onCreate load from the
	 * store.
	 */
	@Override
	public void onBackPressed() {
		try {
			if (!navigationLocked) {
				if (searchQuery != null) {
					// Exit from the search results and reload the folder.
					searchQuery = null;
					loadEmails();
				} else {
					// Release the wake lock if it is still held
					try {
						if (wakeLock != null && wakeLock.isHeld()) {
							wakeLock.release();
						}
					} catch (Exception e) {
					}

					if (checkTask != null) {
						try {
							if (!checkTask.isCancelled()) {
								checkTask.cancel(true);
							}
						} catch (Exception e) {
						}
					}

					// Reset radius when leaving current page.
					radiusOffset = 0;
					searchQuery = null;
					if (!hasPendingRefresh) {
						cachedAccount = null;

						isLoading = true;
						curveView.setEnabled(false);

						MainActivity.settingsLoaded = false;

						EmailAccountsList.setCheckOnStart(false);
						startActivity(new Intent(this,
								EmailAccountsList.class));
						finish();
					}
				}
			}
		} catch (Exception exception) {
		}

	}

	@Override
	protected void onCreate(Bundle icicle) {
		try {
			super.onCreate(icicle);
			MainActivity.settingsLoaded = true;

			activityContext = this;
			isLoading = false;
			hasPendingRefresh = false;

			// customized broadcast receiver: this is needed to receive new
			// emails
			if (notifyReceiver != null) {
				// Registers to receive the CurveNotify broadcast for new emails; onDestroy
				// unregisters the same receiver.
				IntentFilter filter = new IntentFilter();
				filter.addAction("com.ixraro.curvemail.CurveNotify");
				registerReceiver(notifyReceiver, filter);
			}

			emailStorage = new MessageXmlStore(activityContext, currentFolder);

			curveView.setBenchmarkCurveRowHeight(60);
			curveView.setCurveViewTitle(Translator.translate(
					"Retrieving emails ..."));

			// Default setting
			curveView.setAllowFireTapEvent(true);
			curveView.setAllowRotate(true);
			curveView.setAllowSqueeze(true);

			// Show default icons in this page
			curveView.setLowerIconRightName("settings.png");
			curveView.setUpperIconRightName("search.png");
			curveView.setLowerIconLeftName("compose.png");
			curveView.setUpperIconLeftName("refresh.png");

			curveView.setOnTouchCurveListener(touchListener);

			// Both conditions must hold; reload() and onBackPressed set them up for a fresh load.
			if (cachedAccount == null && searchQuery == null) {
				loadEmails();
			} else if (searchQuery != null) {
				// emails were stored during last activity.
				displayedEmails = emails;

				rebuildView(true, false);
			} else {
				boolean sameAccount = true;
				if (cachedAccount.getSenderName().compareToIgnoreCase(
						currentAccount.getSenderName()) != 0
						|| cachedAccount.getIncomingHost().compareToIgnoreCase(
								currentAccount.getIncomingHost()) != 0) {
					sameAccount = false;
				}

				if (sameAccount) {
					// emails were stored during last activity.
					displayedEmails = emails;

					rebuildView(true, false);
				} else {
					// just reset local emails
					emails = new ArrayList();
				}

				// we should reset the message list if the cached account is
				// different with current account
				if (AccountConfig.isNetworkAvailable(activityContext)) {
					if (!sameAccount) {
						// Delete all local storage, including xml files.
						resetLocalStore();

						// Fetch all the new emails from the server.
						pendingSync = false;

						showCheckingServer();
					} else if (cachedAccount.getDownloadCount() != currentAccount
							.getDownloadCount()
							&& emails.size() - currentAccount.getDownloadCount() < 0) {
						pendingSync = true;
						pendingSyncCount = currentAccount.getDownloadCount();

						showCheckingServer();
					}
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MainActivity.settingsLoaded = false;
		if (notifyReceiver != null) {
			// Unregisters the receiver registered in onCreate, guarded by the same null check.
			unregisterReceiver(notifyReceiver);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// The menu key opens the action dialog and consumes the event; every other key goes to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showActionDialog();

			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

}
