/*
 * Filename filter that rejects names starting with a dot: ".config" is dropped and "notes.txt" is
 * kept.
 */
package com.ixraro.curvemail.misc;

import java.io.File;
import java.io.FilenameFilter;

class HiddenFileFilter implements FilenameFilter {

	final ChooseFileOrFolder folder;

	HiddenFileFilter(ChooseFileOrFolder folder) {
		this.folder = folder;
	}

	@Override
	public boolean accept(File dir, String name) {
		return !name.startsWith(".");
	}
}
