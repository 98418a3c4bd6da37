package com.ixraro.curvemail.misc;

import android.content.Context;

/**
 * Refreshes MediaCheckRunnable.trackedList5, the pictures ChoosePicture shows.
 */
public class PictureChecker {

	public static void check(Context context) {
		ImageLoader.loadImageFiles(context);
	}
}
