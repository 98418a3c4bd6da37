package com.ixraro.curvemail.misc;

import android.content.Context;

/**
 * Refreshes MediaCheckRunnable.pictureItems, the pictures ChoosePicture shows.
 */
public class PictureChecker {

	/**
	 * Forwards the context to ImageLoader.loadImageFiles, giving pictures the same static
	 * check(Context) entry point as the other checkers.
	 */
	public static void check(Context context) {
		ImageLoader.loadImageFiles(context);
	}
}
