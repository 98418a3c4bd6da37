package com.ixraro.curvemail.misc;

import android.content.Context;

/**
 * Refreshes MediaCheckRunnable.musicItems, the music ChooseMusic shows.
 */
public class MusicChecker {

	/**
	 * Forwards the context to AudioLoader.loadAudioFiles, so music shares the static
	 * check(Context) entry point of the other checkers.
	 */
	public static void check(Context context) {
		AudioLoader.loadAudioFiles(context);
	}
}
