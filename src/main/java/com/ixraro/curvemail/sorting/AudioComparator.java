/*
 * Ascending comparison of AudioItem titles ignoring case, so "abba" comes before "Beatles".
 */
package com.ixraro.curvemail.sorting;

import com.ixraro.curvemail.view.item.AudioItem;

import java.util.Comparator;

/**
 * Orders music items by title, ignoring case.
 */
public class AudioComparator implements Comparator<AudioItem> {

	@Override
	public int compare(AudioItem first, AudioItem second) {
		return first.getTitle().compareToIgnoreCase(second.getTitle());
	}
}
