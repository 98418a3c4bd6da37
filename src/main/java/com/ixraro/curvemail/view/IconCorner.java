/*
 * The order of the constants fixes their ordinal values, 0 to 3.
 */
package com.ixraro.curvemail.view;

/**
 * The four corner icons of the curve view; records which one was pressed for the delayed click.
 */
enum IconCorner {
	UPPER_RIGHT, LOWER_RIGHT, UPPER_LEFT, LOWER_LEFT
}
