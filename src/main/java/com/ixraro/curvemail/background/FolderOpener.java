/*
 * Returns an open, read-only INBOX on a fresh IMAP store. The caller owns the store;
 * IdleRunnable.stop closes it through inbox.getStore().
 */
package com.ixraro.curvemail.background;

import com.ixraro.curvemail.Account;
import com.ixraro.curvemail.util.AccountConfig;

import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.Store;

/**
 * Opens the IMAP inbox the push (IDLE) thread waits on, over a connection of its own without a
 * read timeout, since IDLE waits for as long as no mail arrives.
 */
public class FolderOpener {

	public Folder openFolder(Account account) throws MessagingException {
		Store store = AccountConfig.openSession("imap", account.getIncomingSecurity(), account.getIncomingHost(),
				account.getIncomingPort(), 0).getStore();
		store.connect(account.getIncomingUser(), account.getIncomingPassword());
		Folder inbox = store.getFolder("INBOX");
		// Read-only access is enough, because the push thread only watches the message count.
		inbox.open(Folder.READ_ONLY);
		return inbox;
	}
}
