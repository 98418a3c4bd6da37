/*
 * Copies three R.dimen ids into constants; each value is a resource id, not a size.
 */
package com.ixraro.curvemail;

/**
 * Defines the app dimensions.
 */
public final class DimenRes {
	
	public static final int activity_horizontal_margin = R.dimen.activity_horizontal_margin;
	public static final int activity_vertical_margin = R.dimen.activity_vertical_margin;
	public static final int button_minWidth = R.dimen.button_minWidth;

}
