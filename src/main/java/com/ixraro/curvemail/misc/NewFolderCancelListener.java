/*
 * Cancel button for the new-directory dialog opened by FolderItemListener. It changes nothing, and
 * the dialog just closes.
 */
package com.ixraro.curvemail.misc;

import android.content.DialogInterface;

class NewFolderCancelListener implements DialogInterface.OnClickListener {

	final FolderItemListener owner;

	NewFolderCancelListener(FolderItemListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
	}
}
