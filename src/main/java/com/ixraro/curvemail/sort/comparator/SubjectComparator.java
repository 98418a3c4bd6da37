/*
 * Compares getSubjectText case-insensitively in ascending order. Null becomes "" first, so
 * messages without a subject come before any that have one.
 */
package com.ixraro.curvemail.sort.comparator;

import com.ixraro.curvemail.EmailMessage;

import java.util.Comparator;

/**
 * Orders e-mails by subject (getToText), ignoring case. A missing subject sorts as "".
 */
public class SubjectComparator implements Comparator<EmailMessage> {
	@Override
	public int compare(EmailMessage first, EmailMessage second) {
		String firstSubject = first.getSubjectText() == null ? "" : first.getSubjectText();
		String secondSubject = second.getSubjectText() == null ? "" : second.getSubjectText();
		return firstSubject.compareToIgnoreCase(secondSubject);
	}
}
