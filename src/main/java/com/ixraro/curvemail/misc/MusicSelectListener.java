package com.ixraro.curvemail.misc;

import com.ixraro.curvemail.listener.CurveViewListener;
import com.ixraro.curvemail.view.CurveView;

/**
 * Listener for ChooseMusic. Reset schedules a refresh, and adding an icon returns that track's URI
 * and closes the screen.
 */
class MusicSelectListener implements CurveViewListener {

	final ChooseMusic music;

	MusicSelectListener(ChooseMusic music) {
		this.music = music;
	}

	@Override
	public void onCurveReset() {
		// A 1 ms delay makes refreshMusic run after this callback returns.
		this.music.handler.postDelayed(this.music.refreshRunnable, 1L);
	}

	@Override
	public void onCurveAttached(CurveView curve) {
	}

	@Override
	public void onCurveIconAdded(CurveView curve, int pos) {
		ChooseMusic.musicCallback.onUriPicked(this.music.items[pos].getUri());
		this.music.cancelLoading();
		this.music.finish();
	}

	@Override
	public void onCurveIconMoved(CurveView curve, int start, int end) {
	}

	@Override
	public void onCurveDetached(CurveView curve) {
	}

	@Override
	public void onCurveIconRemoved(CurveView curve, int pos) {
	}

	@Override
	public void onCurveSelected(CurveView curve) {
	}

	@Override
	public void onCurveIconSelected(CurveView curve, int pos) {
	}

	@Override
	public void onCurveRefreshed(CurveView curve) {
	}
}
