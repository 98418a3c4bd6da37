/*
 * Holds the compile-time constant DEBUG, set false; Java inlines it into its users.
 */
package com.ixraro.curvemail;

public final class DebugConfig {
	public static final boolean DEBUG = false;
}
