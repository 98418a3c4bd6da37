/*
 * Case-insensitive comparator of contact addresses; both addresses must be non-null.
 */
package com.ixraro.curvemail.contacts.sort;

import com.ixraro.curvemail.view.item.ContactItem;

import java.util.Comparator;

/**
 * Orders recent contacts by e-mail address, ignoring case.
 */
public class ByEmailComparator implements Comparator<ContactItem> {

	@Override
	public int compare(ContactItem first, ContactItem second) {
		// For example, "alice@x" sorts before "Bob@x", though a plain compareTo would put the
		// capital B first.
		return first.getEmailAddress().compareToIgnoreCase(second.getEmailAddress());
	}
}
