/*
 * Final class with no members, so it holds no values and cannot be extended.
 */
package com.ixraro.curvemail;

public final class AppConstants {
}
