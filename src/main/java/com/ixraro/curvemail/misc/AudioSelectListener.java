/*
 * Listener for the ChooseAudio CurveView. Only a row tap acts: it hands the tapped item's URI to
 * the static ChooseAudio.callback and closes the screen, and every other event is ignored.
 */
package com.ixraro.curvemail.misc;

import com.ixraro.curvemail.listener.CurveViewListener;
import com.ixraro.curvemail.view.CurveView;

class AudioSelectListener implements CurveViewListener {

	final ChooseAudio audio;

	AudioSelectListener(ChooseAudio audio) {
		this.audio = audio;
	}

	@Override
	public void onThumbnailsReady() {
	}

	@Override
	public void onUpperRightIcon(CurveView curve) {
	}

	@Override
	public void onRowTapped(CurveView curve, int pos) {
		// pos indexes audio.items directly, so the view's rows must follow that array's order.
		ChooseAudio.callback.onUriPicked(audio.items[pos].getUri());
		audio.finish();
	}

	@Override
	public void onRowsSqueezed(CurveView curve, int start, int end) {
	}

	@Override
	public void onUpperLeftIcon(CurveView curve) {
	}

	@Override
	public void onRowDraggedRight(CurveView curve, int pos) {
	}

	@Override
	public void onLowerRightIcon(CurveView curve) {
	}

	@Override
	public void onRowDraggedLeft(CurveView curve, int pos) {
	}

	@Override
	public void onLowerLeftIcon(CurveView curve) {
	}
}
