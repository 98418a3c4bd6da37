/*
 * Callback the contact choosers call with what the user picked.
 */
package com.ixraro.curvemail.listener;

import com.ixraro.curvemail.model.ContactEntry;

/**
 * Receives the recipients picked in the contact, group and recent-contact choosers.
 */
public interface AttachmentListener {
	void onContactSelected(ContactEntry contact);

	/**
	 * Used when several contacts are picked at once, instead of one call per contact.
	 */
	void onContactsSelected(ContactEntry[] contacts);
}
