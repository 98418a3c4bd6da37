/*
 * Filters a list of CurveItem rows in place, checking each row's file on disk.
 */
package com.ixraro.curvemail.util;

import com.ixraro.curvemail.view.item.CurveItem;

import java.io.File;
import java.util.List;

/**
 * Drops list rows whose file (the item's file Uri) no longer exists.
 */
public class CacheFileCleaner {
	public static void removeMissingFiles(List items) {
		// Walking backwards keeps the indices of rows not yet visited valid after a removal.
		for (int i = items.size() - 1; i >= 0; i--) {
			CurveItem item = (CurveItem) items.get(i);
			if (item.getUri() == null || !new File(item.getUri().getPath()).exists()) {
				items.remove(i);
			}
		}
	}
}
