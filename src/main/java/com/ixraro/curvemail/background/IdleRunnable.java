/*
 * Runs on its own thread until stop. It compares the message count before and after each idle call
 * and runs a RefreshRunnable on this same thread when the count grew, so IDLE resumes only after
 * the download ends.
 */
package com.ixraro.curvemail.background;

import com.ixraro.curvemail.Account;
import com.sun.mail.imap.IMAPFolder;

/**
 * Push: keeps IMAP IDLE running on the account's push inbox and checks the inbox in the
 * background whenever new mail arrives. A broken connection marks the inbox dirty, so the next
 * check connects again.
 */
public class IdleRunnable implements Runnable {

	private Account account;
	private IMAPFolder inbox;
	/**
	 * Volatile because stop is called from another thread, while run reads it on the push thread.
	 */
	private volatile boolean stopped = false;

	/** Also takes the account's push inbox, which FolderCheckRunnable has just opened. */
	public void setAccount(Account account) {
		this.account = account;
		this.inbox = account.getImapInbox();
	}

	Account getAccount() {
		return account;
	}

	/** Ends the IDLE command and closes the push connection. */
	void stop() {
		stopped = true;
		try {
			// Closing the folder makes the pending idle call throw. run then sees stopped and
			// returns without marking the inbox dirty.
			inbox.close(false);
		} catch (Exception e) {
		}
		try {
			inbox.getStore().close();
		} catch (Exception e) {
		}
	}

	public void run() {
		try {
			int count = inbox.getMessageCount();
			while (!stopped) {
				// Returns after the first notification of the server.
				inbox.idle(true);
				int newCount = inbox.getMessageCount();
				// Only growth starts a download. For example, 10 becomes 11 and refreshes, then a
				// deletion back to 10 does not, and 10 becomes the new base.
				if (newCount > count) {
					RefreshRunnable refresh = new RefreshRunnable();
					refresh.setAccount(account);
					refresh.run();
				}
				count = newCount;
			}
		} catch (Exception e) {
			if (!stopped) {
				account.setInboxDirty(true);
			}
		}
	}
}
