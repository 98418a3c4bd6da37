/*
 * Comparator that picks one date per message by folder: drafted for DRAFTS, sent for SENT,
 * received for any other folder. It then sorts those millisecond values in descending order.
 */
package com.ixraro.curvemail.sort.comparator;

import com.ixraro.curvemail.EmailMessage;
import com.ixraro.curvemail.util.MailFolder;

import java.util.Comparator;
import java.util.Date;

/**
 * Orders e-mails newest first by the date of their folder: received (INBOX), archived (DRAFTS),
 * modified (SENT). A message without that date goes last.
 */
public class DateComparator implements Comparator<EmailMessage> {
	@Override
	public int compare(EmailMessage first, EmailMessage second) {
		long firstTime = folderTime(first);
		long secondTime = folderTime(second);
		// An explicit three-way test avoids a subtraction, which could overflow with
		// Long.MIN_VALUE: times 2000 and 1000 give -1, so the 2000 message comes first.
		return secondTime < firstTime ? -1 : (secondTime == firstTime ? 0 : 1);
	}

	private static long folderTime(EmailMessage message) {
		Date date = message.getReceivedDate();
		if (message.getFolder() == MailFolder.DRAFTS) {
			date = message.getDraftedDate();
		} else if (message.getFolder() == MailFolder.SENT) {
			date = message.getSentDate();
		}
		// Long.MIN_VALUE is below every real time, so in this descending order a message without a
		// date sorts after all dated ones.
		return date == null ? Long.MIN_VALUE : date.getTime();
	}
}
