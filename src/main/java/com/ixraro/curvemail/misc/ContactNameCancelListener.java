/*
 * Cancel button of the contact search dialog. It sets the static ChooseContact.searchText to null
 * and does not refilter.
 */
package com.ixraro.curvemail.misc;

import android.content.DialogInterface;

class ContactNameCancelListener implements DialogInterface.OnClickListener {

	final ChooseContact contact;

	ContactNameCancelListener(ChooseContact contact) {
		this.contact = contact;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ChooseContact.searchText = null;
	}
}
