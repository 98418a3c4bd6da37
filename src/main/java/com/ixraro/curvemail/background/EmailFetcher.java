/*
 * Wraps one FolderCheckRunnable run for callers that need an open folder before server work, such
 * as EmailActionTask and RefreshRunnable. Callers treat a blank result as success. The account of
 * the last connect is kept so that disconnect can drop its session.
 */
package com.ixraro.curvemail.background;

import com.ixraro.curvemail.Account;
import com.ixraro.curvemail.util.MailFolder;

/**
 * Opens, or checks, the connection of an account to one of its folders by running a
 * FolderCheckRunnable in the calling thread. The result is "" when the folder is open, otherwise
 * an error text (the missing network's text comes translated, the server's errors do not).
 */
public class EmailFetcher {

	private Account account;

	public String checkServer(Account account, MailFolder folder) {
		// Same as connect; the separate name only reads better at the call site.
		return connect(account, folder);
	}

	public String connect(Account account, MailFolder folder) {
		// Kept for disconnect, which needs connect to have run first; before that the field is
		// null.
		this.account = account;
		FolderCheckRunnable checker = new FolderCheckRunnable();
		checker.setAccount(account);
		checker.setFolderType(folder);
		checker.setListener(new FolderOpener());
		checker.run();
		return checker.getResult();
	}

	/** Drops the account's session, so the next check closes the folders and connects again. */
	public void disconnect() {
		account.setMailSession(null);
	}
}
