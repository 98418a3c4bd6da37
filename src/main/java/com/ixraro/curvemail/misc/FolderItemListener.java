/*
 * Handles the ChooseFileOrFolder screen. Navigation updates static state (currentFolder,
 * radiusOffset, savedRadiusOffset), then starts a fresh ChooseFileOrFolder activity and finishes
 * this one, so the new instance reads that state. A directory at row 0 leads up to the parent
 * unless it is the root. Other directory rows descend, and a file row reports a file URI. The
 * lower-right icon reports the current folder path, and the lower-left icon asks for a new
 * directory name.
 */
package com.ixraro.curvemail.misc;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.ixraro.curvemail.listener.CurveViewListener;
import com.ixraro.curvemail.util.Translator;
import com.ixraro.curvemail.view.CurveView;
import com.ixraro.curvemail.view.item.FileItem;

import java.io.File;

class FolderItemListener implements CurveViewListener {

	final ChooseFileOrFolder folder;

	FolderItemListener(ChooseFileOrFolder folder) {
		this.folder = folder;
	}

	@Override
	public void onThumbnailsReady() {
	}

	@Override
	public void onUpperRightIcon(CurveView curve) {
	}

	@Override
	public void onRowTapped(CurveView curve, int pos) {
		FileItem item = this.folder.items[pos];
		if (item.isDirectory() && pos > 0) {
			// The scroll offset is saved before descending so the parent can restore it on the way
			// back. The new folder starts at offset 0.
			ChooseFileOrFolder.savedRadiusOffset = this.folder.curveView.getRadiusOffset();
			ChooseFileOrFolder.radiusOffset = 0;
			ChooseFileOrFolder.setCurrentFolder(ChooseFileOrFolder.currentFolder + File.separator + item.getName());
			Intent i = new Intent(this.folder.self, ChooseFileOrFolder.class);
			this.folder.startActivity(i);
			this.folder.finish();
		} else if (item.isDirectory() && pos == 0 && !item.isRoot()) {
			// Only one saved offset exists, so going up two levels restores the offset from the
			// latest descent both times.
			ChooseFileOrFolder.radiusOffset = ChooseFileOrFolder.savedRadiusOffset;
			ChooseFileOrFolder.setCurrentFolder(this.folder.currentDir.getParent());
			Intent i = new Intent(this.folder.self, ChooseFileOrFolder.class);
			this.folder.startActivity(i);
			this.folder.finish();
		} else if (!item.isDirectory()) {
			ChooseFileOrFolder.radiusOffset = 0;
			// For example, currentFolder "/a" and name "b.txt" give the file URI for "/a/b.txt".
			ChooseFileOrFolder.pickedFileUri = Uri.fromFile(new File(ChooseFileOrFolder.currentFolder + File.separator + item.getName()));
			// The screen finishes before the callback runs. fileCallback takes precedence over
			// importCallback when both are set.
			this.folder.finish();
			if (ChooseFileOrFolder.fileCallback != null) {
				ChooseFileOrFolder.fileCallback.onUriPicked(ChooseFileOrFolder.pickedFileUri);
			} else {
				ChooseFileOrFolder.importCallback.onUriSelected(ChooseFileOrFolder.pickedFileUri);
			}
		}
	}

	@Override
	public void onRowsSqueezed(CurveView curve, int start, int end) {
	}

	@Override
	public void onUpperLeftIcon(CurveView curve) {
	}

	@Override
	public void onRowDraggedRight(CurveView curve, int pos) {
		this.folder.onItemSelected(pos);
	}

	@Override
	public void onLowerRightIcon(CurveView curve) {
		// The folder path is reported as a string through fileCallback, not as a URI.
		ChooseFileOrFolder.fileCallback.onStringPicked(ChooseFileOrFolder.currentFolder);
		this.folder.finish();
	}

	@Override
	public void onRowDraggedLeft(CurveView curve, int pos) {
		this.folder.onItemSelected(pos);
	}

	@Override
	public void onLowerLeftIcon(CurveView curve) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this.folder.self);
		alert.setTitle("Enter new directory name");
		final EditText input = new EditText(this.folder.self);
		alert.setView(input);
		alert.setPositiveButton(Translator.translate("Ok"), new NewFolderOkListener(this, input));
		alert.setNegativeButton(Translator.translate("Cancel"), new NewFolderCancelListener(this));
		alert.show();
	}
}
