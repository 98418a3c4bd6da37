/*
 * Thin wrappers over java.io.File that report success as a boolean instead of throwing.
 */
package com.ixraro.curvemail.util;

import java.io.File;

/**
 * File and folder operations of the file chooser.
 */
public class FileOps {
	public static boolean createDirectory(String path) {
		// mkdir creates only the last level, so it returns false when the parent is missing or the
		// folder already exists.
		return new File(path).mkdir();
	}

	/** Deletes the folder with everything in it. */
	public static boolean deleteDirectory(File folder) {
		File[] children = folder.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					deleteDirectory(child);
				} else {
					child.delete();
				}
			}
		}
		// Children go first because a non-empty folder cannot be deleted; the result reflects only
		// this final delete.
		return folder.delete();
	}

	public static boolean deleteFile(File file) {
		return file.delete();
	}
}
