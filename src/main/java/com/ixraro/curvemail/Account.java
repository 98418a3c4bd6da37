/*
 * Keeps one mail account's settings together with the live JavaMail store, session and folder
 * objects used to reach it. Settings from AccountBase and from this class are what isSameAccount,
 * hasSameServerSettings and hasSameOutgoingSettings compare, each matching strings through
 * stringsEqual, and what clone copies through setters. Connection objects are installed through
 * setters, and isFolderOpen reads them under the instance monitor, taking the POP3 or IMAP branch
 * according to the pop3 flag. syncLock and folderLock are handed out through getters; no method
 * here locks either one itself.
 */
package com.ixraro.curvemail;

import com.ixraro.curvemail.util.MailFolder;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPStore;
import com.sun.mail.pop3.POP3Store;

import java.io.Serializable;
import java.util.Date;
import java.util.concurrent.locks.ReentrantLock;

import javax.mail.Folder;
import javax.mail.Session;

/**
 * Transient stores, folders, the session and the sync thread are not serialized and come back null.
 * The fields of AccountBase are serialized with the account's own.
 */
public class Account extends AccountBase implements Serializable {

    private static final long TIMEOUT_MS = 2000;
	/**
	 * Not transient, so unlike the stores and folders it is written out and restored with the
	 * account rather than rebuilt.
	 */
	private ReentrantLock syncLock = new ReentrantLock();
	private ReentrantLock folderLock = new ReentrantLock();
	
	private boolean defaultAccount = false;
	private String accountTitle = "";
	private String senderName = "";
	private boolean signatureEnabled;
	private boolean passwordShown = false;
	private String signature = "";
	private boolean syncing = false;
	private boolean autoSync = true;
	private boolean notifyEnabled = true;
	private boolean keepOnServer = true;
	/**
	 * downloadCount and checkInterval are compared in isSameAccount and copied by clone; their
	 * setters accept any value without range checks.
	 */
	private int downloadCount;
	private long checkInterval;
	private boolean editing = false;
	/**
	 * Unlike syncing and editing, running is only read and written through accessors that hold the
	 * instance monitor, the same monitor isFolderOpen and the lastModified accessors use.
	 */
	private boolean running = false;
	
	// Email store
	private transient POP3Store pop3Store;
	/**
	 * isFolderOpen returns false whenever mailSession is null, whatever the stores and folders
	 * hold.
	 */
	private transient IMAPStore imapStore;
	private transient Folder inboxFolder;
	private transient Session mailSession;
	
	// IMAP
	private transient IMAPFolder imapInbox;
	private String inboxPath; // Account INBOX path
	/**
	 * Stored and returned only; nothing in this class derives it from the folders.
	 */
	private int newCount;
	/**
	 * Cleared by setImapInbox and raised by setInboxDirty; while it is true and autoSync is on,
	 * isFolderOpen reports every IMAP folder as not open.
	 */
	private boolean inboxDirty;
	
	/**
	 * For IMAP, isFolderOpen(DRAFTS) needs this folder set and open; the draftsPath beside it is
	 * serialized while the folder is not.
	 */
	private transient IMAPFolder draftsFolder;
	private String draftsPath; // Account DRAFTS path
	
	private transient IMAPFolder sentFolder;
	private String sentPath; // Account SENT path
	
	/**
	 * Unlike drafts and sent, trash has no serialized path field beside it.
	 */
	private transient IMAPFolder trashFolder;
	
	/**
	 * Only read and written through synchronized accessors; it is a separate field from
	 * AccountBase.lastModifiedDate.
	 */
	private Date lastModified;
	private transient Thread syncThread;
	private int unreadCount;
	
	// Null and empty strings count as equal
	private boolean stringsEqual(String string1, String string2) {
		
		boolean retval;
		
		// Starting at true lets two nulls skip every branch and compare equal.
		retval = true;
		if (string1 != null || string2 != null) {
			if (string1 == null && string2 != null) {
				// For example, (null, "") stays true while (null, "x") turns false; the mirrored
				// branch below handles (x, null).
				if (string2.length() != 0) {
					retval = false;
				}
			} else if (string1 != null && string2 == null) {
				if (string1.length() != 0) {
					retval = false;
				}
			} else {
				// Both non-null here; compareTo is case-sensitive, so "Mail" and "mail" do not
				// match.
				if (string1.compareTo(string2) != 0) {
					retval = false;
				}
			}
		}
		
		return retval;
		
	}
	
	public long getCheckInterval() {
		return checkInterval;
	}

	public int getDownloadCount() {
		return downloadCount;
	}
	
	public String getSenderName() {
		return senderName;
	}
	
	public boolean isSignatureEnabled() {
		return signatureEnabled;
	}
	
	public String getSignature() {
		return signature;
	}
	
	public void setNewCount(int newCount) {
		this.newCount = newCount;
	}
	
	public void setCheckInterval(long checkInterval) {
		this.checkInterval = checkInterval;
	}
	
	public void setImapInbox(IMAPFolder imapInbox) {
		this.imapInbox = imapInbox;
		
		this.inboxDirty = false;
		
	}
	
	public void setImapStore(IMAPStore imapStore) {
		this.imapStore = imapStore;
	}
	
	public void setPop3Store(POP3Store pop3Store) {
		this.pop3Store = pop3Store;
	}

	public void setInboxPath(String inboxPath) {
		this.inboxPath = inboxPath;
	}
	
	public void setSyncThread(Thread syncThread) {
		this.syncThread = syncThread;
	}
	
	public synchronized void setLastModified(Date lastModified) {
		this.lastModified = lastModified;
	}
	
	public void setInboxFolder(Folder inboxFolder) {
		this.inboxFolder = inboxFolder;
	}
	
	public void setMailSession(Session mailSession) {
		this.mailSession = mailSession;
	}
	
	public synchronized void setRunning(boolean running) {
		this.running = running;
	}
	
	public synchronized boolean isRunning() {
		return this.running;
	}
	
	/**
	 * Any exception, including the NullPointerException from a null matchAccount, yields false.
	 * Transient connection objects, folder paths, sync state, dates and keepOnServer are not
	 * compared.
	 */
	public boolean isSameAccount(Account matchAccount) {
		boolean retval;
		
		retval = false;
		try {
			// Conditions run left to right and stop at the first mismatch; SecurityType values are
			// compared with ==, which is exact for enum constants.
			if (
					stringsEqual(matchAccount.getAccountTitle(), accountTitle) &&
					matchAccount.isSignatureEnabled() == signatureEnabled &&
					matchAccount.getDownloadCount() == downloadCount &&
					matchAccount.getCheckInterval() == checkInterval &&
					stringsEqual(matchAccount.getDomain(), domain) &&
					stringsEqual(matchAccount.getEmailAddress(), emailAddress) &&
					stringsEqual(matchAccount.getPassword(), password) &&	
					matchAccount.getDownloadCount() == downloadCount &&
					matchAccount.isAutoSync() == autoSync &&
					matchAccount.isDefaultAccount() == defaultAccount &&
					matchAccount.isNotifyEnabled() == notifyEnabled &&
					matchAccount.isKeepOnServer() == keepOnServer &&
					matchAccount.isPasswordShown() == passwordShown &&
					stringsEqual(matchAccount.getSignature(), signature) &&
					stringsEqual(matchAccount.getSenderName(), senderName) &&
					matchAccount.isPop3() == pop3 &&
					stringsEqual(matchAccount.getIncomingUser(), incomingUser) &&
					stringsEqual(matchAccount.getIncomingPassword(), incomingPassword) &&
					matchAccount.getIncomingPort() == incomingPort &&						
					stringsEqual(matchAccount.getIncomingHost(), incomingHost) &&
					matchAccount.getIncomingSecurity() == incomingSecurity &&
					stringsEqual(matchAccount.getOutgoingUser(), outgoingUser) &&
					stringsEqual(matchAccount.getOutgoingPassword(), outgoingPassword) &&
					matchAccount.getOutgoingPort() == outgoingPort &&
					stringsEqual(matchAccount.getOutgoingHost(), outgoingHost) &&
					matchAccount.getOutgoingSecurity() == outgoingSecurity
				) {
				retval = true;
			}
		} catch (Exception e) {
			retval = false;
		}

		return retval;
		
	}
	
	/**
	 * Always false without a session. pop3 selects the POP3 branch, which checks only the
	 * store and inboxFolder whatever folder is asked for.
	 */
	public synchronized boolean isFolderOpen(MailFolder folder) {
		boolean retval;
		
		retval = false;
		if (mailSession != null) {
			if (pop3) {
				if (pop3Store != null && inboxFolder != null &&  pop3Store.isConnected() && inboxFolder.isOpen()) {
					retval = true;
				}
			} else {
				// Each null test comes before the matching isOpen test, so short-circuiting means
				// isOpen is only called on a non-null folder; for DRAFTS with draftsFolder null
				// the chain stops at the draftsFolder null test. INBOX is checked through
				// inboxFolder, not imapInbox, which matters only when autoSync is on. For a null
				// folder or any other MailFolder value, no folder test applies, and imapStore and
				// the autoSync conditions alone decide.
				if (imapStore != null && 
						!(folder == MailFolder.INBOX && inboxFolder == null) && 
						!(folder == MailFolder.DRAFTS && draftsFolder == null) && 
						!(folder == MailFolder.SENT && sentFolder == null) && 						
						!(folder == MailFolder.TRASH && trashFolder == null) &&
						!(autoSync && imapInbox == null) &&
						!(autoSync && inboxDirty) &&
						!(folder == MailFolder.INBOX && !inboxFolder.isOpen()) &&
						!(folder == MailFolder.DRAFTS && !draftsFolder.isOpen()) &&
						!(folder == MailFolder.SENT && !sentFolder.isOpen()) &&
						!(folder == MailFolder.TRASH && !trashFolder.isOpen())
					) {
					retval = true;
				}
			}
		}

		return retval;
	}
	
	public synchronized Date getLastModified() {
		return lastModified;
	}
	
	public Thread getSyncThread() {
		return syncThread;
	}
	
	public boolean isSyncing() {
		return this.syncing;
	}
	
	public boolean isDefaultAccount() {
		return this.defaultAccount;
	}
	
	public ReentrantLock getSyncLock() {
		return syncLock;
	}
	
	public ReentrantLock getFolderLock() {
		return folderLock;
	}
	
	public POP3Store getPop3Store() {
		return pop3Store;
	}
	
	public Folder getInboxFolder() {
		return inboxFolder;
	}
	
	public IMAPStore getImapStore() {
		return imapStore;
	}
	
	public Session getMailSession() {
		return mailSession;
	}
	
	public IMAPFolder getImapInbox() {
		return imapInbox;
	}
	
	public String getInboxPath() {
		return inboxPath;
	}
	
	public IMAPFolder getDraftsFolder() {
		return draftsFolder;
	}
	
	public String getDraftsPath() {
		return draftsPath;
	}
	
	public IMAPFolder getSentFolder() {
		return sentFolder;
	}
	
	public String getSentPath() {
		return sentPath;
	}
	
	public IMAPFolder getTrashFolder() {
		return trashFolder;
	}
	
	public boolean isEditing() {
		return editing;
	}
	
	public String getAccountTitle() {
		return accountTitle;
	}
	
	public int getNewCount() {
		return newCount;
	}
	
	public int getUnreadCount() {
		return unreadCount;
	}
	
	public boolean isPasswordShown() {
		return passwordShown;
	}
	
	public boolean isAutoSync() {
		return autoSync;
	}
	
	public boolean isNotifyEnabled() {
		return notifyEnabled;
	}
	
	public boolean isKeepOnServer() {
		return keepOnServer;
	}
	
	public void setSyncing(boolean syncing) {
		this.syncing = syncing;
	}
	
	public void setAccountTitle(String accountTitle) {
		this.accountTitle = accountTitle;
	}
	
	public void setDraftsFolder(IMAPFolder draftsFolder) {
		this.draftsFolder = draftsFolder;
	}
	
	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
	
	public void setDefaultAccount(boolean defaultAccount) {
		this.defaultAccount = defaultAccount;
	}
	
	public void setEditing(boolean editing) {
		this.editing = editing;
	}
	
	public void setSentFolder(IMAPFolder sentFolder) {
		this.sentFolder = sentFolder;
	}
	
	public void setDraftsPath(String draftsPath) {
		this.draftsPath = draftsPath;
	}
	
	public void setSentPath(String sentPath) {
		this.sentPath = sentPath;
	}
	
	public void setTrashFolder(IMAPFolder trashFolder) {
		this.trashFolder = trashFolder;
	}
	
	public void setSignatureEnabled(boolean signatureEnabled) {
		this.signatureEnabled = signatureEnabled;
	}
	
	public void setPasswordShown(boolean passwordShown) {
		this.passwordShown = passwordShown;
	}
	
	public void setAutoSync(boolean autoSync) {
		this.autoSync = autoSync;
	}
	
	public void setNotifyEnabled(boolean notifyEnabled) {
		this.notifyEnabled = notifyEnabled;
	}
	
	public void setKeepOnServer(boolean keepOnServer) {
		this.keepOnServer = keepOnServer;
	}
	
	public void setInboxDirty(boolean inboxDirty) {
		this.inboxDirty = inboxDirty;
	}
	
	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}
	
	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}
	
	/**
	 * The outgoing settings are compared in hasSameOutgoingSettings, not here. A null ad throws
	 * NullPointerException.
	 */
	public boolean hasSameServerSettings(Account ad) {
		
		// Strings go through stringsEqual, so an incomingUser of null matches ""; ports match only
		// when numerically equal, including both still at AccountBase's -1.
		return 
				(ad.isPop3() == pop3) &&
				(stringsEqual(ad.getIncomingUser(), incomingUser)) &&
				(stringsEqual(ad.getIncomingPassword(), incomingPassword)) &&
				(stringsEqual(ad.getIncomingHost(), incomingHost)) &&
				(ad.getIncomingPort() == incomingPort) &&
				(ad.getIncomingSecurity() == incomingSecurity);
			
	}
	
	/**
	 * Outgoing counterpart of hasSameServerSettings, with the same null-equals-empty string rule
	 * and the same NullPointerException for a null ad; it does not compare pop3.
	 */
	public boolean hasSameOutgoingSettings(Account ad) {
		return 
				(stringsEqual(ad.getOutgoingUser(), outgoingUser)) && 	
				(stringsEqual(ad.getOutgoingPassword(), outgoingPassword)) &&
				(stringsEqual(ad.getOutgoingHost(), outgoingHost)) && 
				(ad.getOutgoingPort() == outgoingPort) &&
				(ad.getOutgoingSecurity() == outgoingSecurity);
			
	}
	
	/**
	 * Builds a fresh Account instead of calling super.clone. Transient connections, folder paths,
	 * locks, sync and editing state, dates, keepOnServer and AccountBase dates keep their
	 * defaults. Returns null if copying throws.
	 */
	@Override
	public Object clone() {
		
		Account ad;
		
		try {
			
			ad = new Account();
			
			// Copy
			ad.setAccountTitle(accountTitle);
			// String and SecurityType values are shared by reference with this account; both are
			// immutable, so later setter calls on the copy never change the original.
			ad.setSignatureEnabled(signatureEnabled);
			ad.setDownloadCount(downloadCount);
			ad.setCheckInterval(checkInterval);
			
			ad.setDomain(domain);
			ad.setEmailAddress(emailAddress);
			ad.setPassword(password);			
			ad.setAutoSync(autoSync);
			ad.setDefaultAccount(defaultAccount);
			ad.setNotifyEnabled(notifyEnabled);
			ad.setPasswordShown(passwordShown);
			ad.setSignature(signature);
			ad.setSenderName(senderName);
		
			// Server settings	
			ad.setPop3(pop3);
			// Every field that hasSameServerSettings and hasSameOutgoingSettings read is copied
			// here, so the copy matches its source on both.
			ad.setIncomingUser(incomingUser);
			ad.setIncomingPassword(incomingPassword);
			ad.setIncomingPort(incomingPort);
			ad.setIncomingHost(incomingHost);
			ad.setIncomingSecurity(incomingSecurity);
			ad.setOutgoingUser(outgoingUser);
			ad.setOutgoingPassword(outgoingPassword);
			ad.setOutgoingPort(outgoingPort);
			ad.setOutgoingHost(outgoingHost);
			ad.setOutgoingSecurity(outgoingSecurity);

		} catch (Exception e) {
			ad = null;
		}
		
		return ad;
	}

}
