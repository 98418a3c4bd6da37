/*
 * OK button for the new-directory dialog. It hides the soft keyboard, creates the named directory
 * under currentFolder through FileOps.createDirectory, and on success reopens ChooseFileOrFolder
 * on the same folder so the listing includes the new entry.
 */
package com.ixraro.curvemail.misc;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.WindowManager;
import android.widget.EditText;

import com.ixraro.curvemail.util.FileOps;

import java.io.File;

class NewFolderOkListener implements DialogInterface.OnClickListener {

	final FolderItemListener owner;
	private final EditText textField;

	NewFolderOkListener(FolderItemListener owner, EditText textField) {
		this.owner = owner;
		this.textField = textField;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		this.owner.folder.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		String value = this.textField.getText().toString();
		// An empty name or a failed createDirectory closes the dialog without reloading the
		// screen.
		if (value != null && !value.isEmpty()) {
			if (FileOps.createDirectory(ChooseFileOrFolder.currentFolder + File.separator + value)) {
				// currentDir is reset to its own absolute path before the restart, so the new
				// activity lists the same folder.
				ChooseFileOrFolder.setCurrentFolder(this.owner.folder.currentDir.getAbsolutePath());
				Intent i = new Intent(this.owner.folder.self, ChooseFileOrFolder.class);
				this.owner.folder.startActivity(i);
				this.owner.folder.finish();
			}
		}
	}
}
