/*
 * Shared, mutable locations for app files; both fields stay null until something assigns them.
 */
package com.ixraro.curvemail.util;

import java.io.File;

/**
 * Folders the app keeps files in; DisplayEmailMessage sets both from getFilesDir().
 */
public class AppPaths {
	public static File filesDir;
	/** Where downloaded attachments are saved. */
	public static String attachmentDir;
}
