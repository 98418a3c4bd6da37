/*
 * OK button of the contact search dialog. It stores the typed text, trimmed, in the static
 * ChooseContact.searchText, then calls filterContacts, so searchText is already updated when that
 * call runs.
 */
package com.ixraro.curvemail.misc;

import android.content.DialogInterface;
import android.widget.EditText;

class ContactNameOkListener implements DialogInterface.OnClickListener {

	final ChooseContact contact;
	private final EditText textField;

	ContactNameOkListener(ChooseContact contact, EditText textField) {
		this.contact = contact;
		this.textField = textField;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		String value = this.textField.getText().toString();
		ChooseContact.searchText = value != null ? value.trim() : value;
		this.contact.filterContacts();
	}
}
