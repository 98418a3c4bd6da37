/*
 * Comparator for sorting recent contacts; it never changes them.
 */
package com.ixraro.curvemail.contacts.sort;

import com.ixraro.curvemail.view.item.ContactItem;

import java.util.Comparator;
import java.util.Date;

/**
 * Orders recent contacts by contact time, newest first; a contact without a time comes last.
 */
public class ByContactTimeComparator implements Comparator<ContactItem> {

	@Override
	public int compare(ContactItem first, ContactItem second) {
		// Arguments are swapped to sort newest first. For times 5000 and 9000, compare(5000, 9000)
		// is Long.compare(9000, 5000) = 1, so 9000 comes first.
		return Long.compare(timeOf(second), timeOf(first));
	}

	private static long timeOf(ContactItem contact) {
		Date time = contact.getContactTime();
		// Treating a missing time as 0 puts such contacts after every contact with a time after
		// 1970.
		return time != null ? time.getTime() : 0;
	}
}
