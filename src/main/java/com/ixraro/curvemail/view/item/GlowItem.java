/*
 * The title is the last segment of uri, which must be set before drawing, and the duration shows
 * as minutes:seconds.
 */
package com.ixraro.curvemail.view.item;

/**
 * A video row (type 10): a thumbnail frame, the video's file name and its duration.
 */
public class GlowItem extends CurveItem {

	private String duration;

	public void setDuration(String duration) {
		this.duration = duration;
	}

	@Override
	protected String getTopLeftText() {
		return uri.getLastPathSegment();
	}

	@Override
	protected String getTopRightText() {
		return formatDuration(duration);
	}
}
