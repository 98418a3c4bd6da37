/*
 * Removes every child view from a given linear layout.
 */
package com.ixraro.curvemail.util;

import android.widget.LinearLayout;

/**
 * Empties a layout of its child views.
 */
public class LayoutCleaner {
	public void clear(LinearLayout layout) {
		layout.removeAllViews();
	}
}
