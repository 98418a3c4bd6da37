/*
 * Names two theme constants, with AppTheme (2131099649) one above AppBaseTheme.
 */
package com.ixraro.curvemail;

public final class Styles {
	public static final int AppBaseTheme = 2131099648;

	public static final int AppTheme = 2131099649;
}
