/*
 * Adds a duration at the top right; the title still comes from the base class.
 */
package com.ixraro.curvemail.view.item;

/**
 * A recorded voice row (type 12): the recording's title and its duration.
 */
public class AttachmentItem extends CurveItem {

	private String duration;

	public void setDuration(String duration) {
		this.duration = duration;
	}

	@Override
	protected String getTopRightText() {
		return formatDuration(duration);
	}
}
