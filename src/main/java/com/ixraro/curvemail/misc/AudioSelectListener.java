package com.ixraro.curvemail.misc;

import com.ixraro.curvemail.listener.CurveViewListener;
import com.ixraro.curvemail.view.CurveView;

/**
 * Curve listener for ChooseAudio. Only adding an icon has any effect.
 */
class AudioSelectListener implements CurveViewListener {

	final ChooseAudio audio;

	AudioSelectListener(ChooseAudio audio) {
		this.audio = audio;
	}

	@Override
	public void onCurveReset() {
	}

	@Override
	public void onCurveAttached(CurveView curve) {
	}

	@Override
	public void onCurveIconAdded(CurveView curve, int pos) {
		// pos indexes audio.items. The URI goes to the static callback before the screen closes.
		ChooseAudio.callback.onUriPicked(audio.items[pos].getUri());
		audio.finish();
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
