/*
 * Sort order for file chooser rows. Whether a row is a directory decides first, and names are
 * compared only among rows of the same kind; names differing only in case compare equal.
 */
package com.ixraro.curvemail.util;

import com.ixraro.curvemail.view.item.FileItem;

import java.util.Comparator;

/**
 * Orders the file chooser's rows: folders first, then by name, ignoring case.
 */
public class FileComparator implements Comparator<FileItem> {
	@Override
	public int compare(FileItem a, FileItem b) {
		if (a.isDirectory() != b.isDirectory()) {
			return a.isDirectory() ? -1 : 1;
		}
		return a.getName().compareToIgnoreCase(b.getName());
	}
}
