/*
 * Keeps a directory entry's name and flags as the chooser sets them. The row's title, second line
 * and colour are derived from these and from the row's index.
 */
package com.ixraro.curvemail.view.item;

import com.ixraro.curvemail.util.Translator;

/**
 * A file or folder row of ChooseFileOrFolder (type 8); folders end with "/". Row 0 holds the
 * current folder's full path and, unless it is the storage root, shows ".." below: a tap there
 * goes up. While a folder is being chosen, files are shown in the separator colour.
 */
public class FileItem extends CurveItem {

	private String name;
	private boolean directory;
	private boolean root;
	private boolean folderMode;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isDirectory() {
		return directory;
	}

	public void setDirectory(boolean directory) {
		this.directory = directory;
	}

	public boolean isRoot() {
		return root;
	}

	public void setRoot(boolean root) {
		this.root = root;
	}

	public void setFolderMode(boolean folderMode) {
		this.folderMode = folderMode;
	}

	@Override
	protected String getTopLeftText() {
		return directory ? name + "/" : name;
	}

	@Override
	protected String getBottomLeftText() {
		// Relies on index, so setIndex must have run. Every other row returns null here and so
		// gets the one-line layout.
		return (index == 0 && !root) ? ".." : null;
	}

	@Override
	protected int[] getTextRgb() {
		// Directories always keep the normal text colour, and so do files outside folder mode.
		return (folderMode && !directory) ? Translator.borderRgb : Translator.textRgb;
	}
}
