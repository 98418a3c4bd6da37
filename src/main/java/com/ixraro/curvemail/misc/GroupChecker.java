package com.ixraro.curvemail.misc;

import android.content.Context;

/**
 * Refreshes MediaCheckRunnable.groupItems, the contact groups ChooseGroup shows.
 */
public class GroupChecker {

	/**
	 * Forwards the context to ContactLoader.loadContactGroups, giving groups the same static
	 * check(Context) entry point as the other checkers.
	 */
	public static void check(Context context) {
		ContactLoader.loadContactGroups(context);
	}
}
