/*
 * Listener for the ChooseMusic CurveView. When thumbnails are ready it schedules refreshRunnable
 * on the screen's handler after 1 ms. A row tap passes the item's URI to the static musicCallback,
 * cancels loading and closes the screen. Other events are ignored.
 */
package com.ixraro.curvemail.misc;

import com.ixraro.curvemail.listener.CurveViewListener;
import com.ixraro.curvemail.view.CurveView;

class MusicSelectListener implements CurveViewListener {

	final ChooseMusic music;

	MusicSelectListener(ChooseMusic music) {
		this.music = music;
	}

	@Override
	public void onThumbnailsReady() {
		this.music.handler.postDelayed(this.music.refreshRunnable, 1L);
	}

	@Override
	public void onUpperRightIcon(CurveView curve) {
	}

	@Override
	public void onRowTapped(CurveView curve, int pos) {
		// pos indexes music.items, so the rows must follow that array's order.
		ChooseMusic.musicCallback.onUriPicked(this.music.items[pos].getUri());
		this.music.cancelLoading();
		this.music.finish();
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
