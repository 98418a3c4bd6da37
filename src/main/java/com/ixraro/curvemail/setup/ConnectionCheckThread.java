/*
 * Runs off the UI thread. It first checks the incoming server by syncing the inbox of a cloned
 * account, then the outgoing server through AccountConfig.checkOutgoing, and clears each static
 * invalid flag that passes. Progress and error texts reach the screen through the post methods.
 * running is true during the checks, and stopped skips the outgoing check and the final
 * navigation. A closing UI runnable returns to setup if any flag remains, and otherwise opens
 * SetupOutgoing or SetupOptions.
 */
package com.ixraro.curvemail.setup;

import android.content.Intent;
import android.widget.Toast;

import com.ixraro.curvemail.Account;
import com.ixraro.curvemail.util.AccountConfig;
import com.ixraro.curvemail.util.InputValidator;
import com.ixraro.curvemail.util.MailFolder;

/**
 * Checks the servers flagged invalid on CheckConnection and clears the flag of each that answers.
 * Then opens the next setup screen, or through navigateToSetup the screen of the failed server.
 */
class ConnectionCheckThread extends Thread {

	final CheckConnection checkConnection;

	ConnectionCheckThread(CheckConnection activity) {
		checkConnection = activity;
	}

	@Override
	public void run() {
		checkConnection.running = true;
		// Captured before the checks clear any flag. For example, incoming invalid and outgoing
		// valid gives true, so a passing check then leads to SetupOutgoing.
		final boolean incomingOnly = CheckConnection.incomingInvalid && !CheckConnection.outgoingInvalid;
		if (CheckConnection.incomingInvalid) {
			checkConnection.postIncomingMessage(CheckConnection.incomingMessage);
			// A copy has no open connection, so an edited account is checked with its new
			// settings and its running sync is left alone.
			Account copy = (Account) CheckConnection.account.clone();
			// The last error is static and is read after the sync, so it is cleared first;
			// otherwise an earlier error would make this check fail.
			AccountConfig.clearLastError();
			new AccountConfig(copy, MailFolder.INBOX).syncInbox();
			if (InputValidator.isNotBlank(AccountConfig.getLastError())) {
				checkConnection.postIncomingMessage(CheckConnection.incomingError);
			} else {
				CheckConnection.setIncomingInvalid(false);
			}
			// Closes the copy's stores to end its connections. Close errors are ignored because
			// the result has already been decided.
			try {
				if (copy.getImapStore() != null) {
					copy.getImapStore().close();
				}
				if (copy.getPop3Store() != null) {
					copy.getPop3Store().close();
				}
			} catch (Exception e) {
			}
		}
		// Skipped when the screen was stopped during the incoming check.
		if (CheckConnection.outgoingInvalid && !checkConnection.stopped) {
			checkConnection.postOutgoingMessage(CheckConnection.outgoingMessage);
			// A non-blank returned text counts as failure; a blank one clears the outgoing flag.
			if (InputValidator.isNotBlank(AccountConfig.checkOutgoing(CheckConnection.account))) {
				checkConnection.postOutgoingMessage(CheckConnection.outgoingError);
			} else {
				CheckConnection.setOutgoingInvalid(false);
			}
		}
		// Cleared before the result is posted, so running is already false when the UI runnable
		// executes.
		checkConnection.running = false;
		checkConnection.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The screen may have been left during the check; in that case nothing is opened.
				if (checkConnection.stopped) {
					return;
				}
				if (CheckConnection.incomingInvalid || CheckConnection.outgoingInvalid) {
					// The error text was posted before this runnable, so the view holds it.
					Toast.makeText(checkConnection, checkConnection.messageView.getText(),
							Toast.LENGTH_LONG).show();
					checkConnection.navigateToSetup();
				} else if (incomingOnly) {
					SetupOutgoing.setAccount(CheckConnection.account);
					checkConnection.startActivity(new Intent(checkConnection, SetupOutgoing.class));
					checkConnection.finish();
				} else {
					SetupOptions.setAccount(CheckConnection.account);
					checkConnection.startActivity(new Intent(checkConnection, SetupOptions.class));
					checkConnection.finish();
				}
			}
		});
	}
}
