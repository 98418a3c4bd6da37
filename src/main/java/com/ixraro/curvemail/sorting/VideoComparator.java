/*
 * Sorts GlowItems by the lastModified time of the file at each URI path. The arguments are swapped
 * to give descending order, and a missing file reports 0, so it sorts last.
 */
package com.ixraro.curvemail.sorting;

import com.ixraro.curvemail.view.item.GlowItem;

import java.io.File;
import java.util.Comparator;

/**
 * Orders videos newest first, by the modification time of their files.
 */
public class VideoComparator implements Comparator<GlowItem> {

	@Override
	public int compare(GlowItem first, GlowItem second) {
		return Long.compare(new File(second.getUri().getPath()).lastModified(),
			new File(first.getUri().getPath()).lastModified());
	}
}
