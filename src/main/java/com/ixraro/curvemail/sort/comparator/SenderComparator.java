/*
 * Ascending compareToIgnoreCase on one name per message: the sender name in INBOX and the first
 * recipient name in every other folder. Messages from different folders may therefore be compared
 * by different fields.
 */
package com.ixraro.curvemail.sort.comparator;

import com.ixraro.curvemail.EmailMessage;
import com.ixraro.curvemail.util.MailFolder;

import java.util.Comparator;

/**
 * Orders e-mails by name, ignoring case: the sender's in the inbox, the first recipient's in the
 * other folders.
 */
public class SenderComparator implements Comparator<EmailMessage> {
	@Override
	public int compare(EmailMessage first, EmailMessage second) {
		return nameOf(first).compareToIgnoreCase(nameOf(second));
	}

	private static String nameOf(EmailMessage message) {
		if (message.getFolder() == MailFolder.INBOX) {
			return message.getSenderName();
		}
		return message.getFirstRecipientName();
	}
}
