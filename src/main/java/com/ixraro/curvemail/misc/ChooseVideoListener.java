/*
 * Handles curve view events for a ChooseVideo screen. Tapping a row reports that video's URI
 * through the static videoCallback, then cleans up and closes the screen. A thumbnails-ready event
 * schedules the screen's refresher on its handler, and other events do nothing.
 */
package com.ixraro.curvemail.misc;

import com.ixraro.curvemail.listener.CurveViewListener;
import com.ixraro.curvemail.view.CurveView;

class ChooseVideoListener implements CurveViewListener {

	final ChooseVideo video;
	
	ChooseVideoListener(ChooseVideo video) {
		this.video = video;
	}
	
	@Override
	public void onUpperRightIcon(CurveView curve) {
	}

	@Override
	public void onRowTapped(CurveView curve, int position) {

		// The position indexes videos directly, so it must lie within the array.
		ChooseVideo.videoCallback.onUriPicked(video.videos[position].getUri());
				
		video.cleanup();
		video.finish();

	}

	@Override
	public void onRowsSqueezed(CurveView curve, int start, int end) {
	}

	@Override
	public void onUpperLeftIcon(CurveView curve) {
	}

	@Override
	public void onRowDraggedRight(CurveView curve, int position) {

	}

	@Override
	public void onLowerRightIcon(CurveView curve) {
		
	}

	@Override
	public void onThumbnailsReady() {
		// Posted with a 1 ms delay rather than run inline, so refresh runs from the handler after
		// this callback returns.
		video.handler.postDelayed(video.refresher, 1);
	}

	@Override
	public void onRowDraggedLeft(CurveView curve, int position) {
		
	}

	@Override
	public void onLowerLeftIcon(CurveView curve) {
		
	}
}
