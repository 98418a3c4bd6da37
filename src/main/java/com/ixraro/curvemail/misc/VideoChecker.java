package com.ixraro.curvemail.misc;

import android.content.Context;

/**
 * Refreshes MediaCheckRunnable.videoItems, the videos ChooseVideo shows.
 */
public class VideoChecker {

	/**
	 * Forwards the context to VideoLoader.loadVideoFiles, so videos share the static
	 * check(Context) entry point of the other checkers.
	 */
	public static void check(Context context) {
		VideoLoader.loadVideoFiles(context);
	}
}
