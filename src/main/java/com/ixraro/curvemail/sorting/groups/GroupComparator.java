/*
 * Ascending comparison of ClickItem titles ignoring case, so "family" comes before "Work".
 */
package com.ixraro.curvemail.sorting.groups;

import com.ixraro.curvemail.view.item.ClickItem;

import java.util.Comparator;

/**
 * Orders contact groups by name, ignoring case.
 */
public class GroupComparator implements Comparator<ClickItem> {

	@Override
	public int compare(ClickItem first, ClickItem second) {
		return first.getTitle().compareToIgnoreCase(second.getTitle());
	}
}
