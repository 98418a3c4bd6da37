/*
 * Integer.compare with swapped arguments gives descending getCount order, so 12 comes before 3,
 * with no subtraction overflow.
 */
package com.ixraro.curvemail.sorting.groups;

import com.ixraro.curvemail.view.item.ClickItem;

import java.util.Comparator;

/**
 * Orders contact groups by size, largest first.
 */
public class GroupSizeComparator implements Comparator<ClickItem> {

	@Override
	public int compare(ClickItem first, ClickItem second) {
		return Integer.compare(second.getCount(), first.getCount());
	}
}
