/*
 * Checks the inbox connection with EmailFetcher and starts the download only when that check
 * returns a blank result.
 */
package com.ixraro.curvemail.background;

import com.ixraro.curvemail.Account;
import com.ixraro.curvemail.util.InputValidator;
import com.ixraro.curvemail.util.MailFolder;

/**
 * One background inbox check of an account (run periodically, and by the push thread): connects
 * again when needed, then downloads the new mail in the background mode of EmailDownloadRunnable.
 */
public class RefreshRunnable implements Runnable {

	private Account account;

	public void setAccount(Account account) {
		this.account = account;
	}

	Account getAccount() {
		return account;
	}

	public void run() {
		if (!InputValidator.isNotBlank(new EmailFetcher().checkServer(account, MailFolder.INBOX))) {
			// The download runs on the calling thread; the scheduler or the push thread is held
			// until it ends.
			new EmailDownloadRunnable(null, null, account, -1, MailFolder.INBOX, -1).run();
		}
	}
}
