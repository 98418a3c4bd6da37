/*
 * Runnable wrapper for ChooseMusic.refreshMusic, posted through the screen's handler.
 */
package com.ixraro.curvemail.misc;

class MusicRefreshRunnable implements Runnable {

	final ChooseMusic music;

	MusicRefreshRunnable(ChooseMusic music) {
		this.music = music;
	}

	@Override
	public void run() {
		this.music.refreshMusic();
	}
}
