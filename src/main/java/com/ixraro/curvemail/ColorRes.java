package com.ixraro.curvemail;

/**
 * Defines the app colors.
 */
public final class ColorRes {
	
	/**
	 * Holds a generated resource ID, not a color value. Resolve it through Resources.
	 */
	public static final int curveGray = R.color.curveGray;

}
