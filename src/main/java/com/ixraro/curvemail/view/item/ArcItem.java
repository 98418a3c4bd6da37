/*
 * The title is the last segment of uri, so uri must be set before drawing.
 */
package com.ixraro.curvemail.view.item;

/**
 * A picture row (type 9): the thumbnail and the picture's file name.
 */
public class ArcItem extends CurveItem {

	@Override
	protected String getTopLeftText() {
		return uri.getLastPathSegment();
	}
}
