/*
 * Listener for the ChoosePicture CurveView. When thumbnails are ready it schedules refreshRunnable
 * on the screen's handler after 1 ms. A row tap passes the item's URI to the static
 * pictureCallback, cancels loading and closes the screen. All other events are ignored.
 */
package com.ixraro.curvemail.misc;

import com.ixraro.curvemail.listener.CurveViewListener;
import com.ixraro.curvemail.view.CurveView;

class PictureSelectListener implements CurveViewListener {

	final ChoosePicture picture;

	PictureSelectListener(ChoosePicture picture) {
		this.picture = picture;
	}

	@Override
	public void onThumbnailsReady() {
		this.picture.handler.postDelayed(this.picture.refreshRunnable, 1L);
	}

	@Override
	public void onUpperRightIcon(CurveView curve) {
	}

	@Override
	public void onRowTapped(CurveView curve, int pos) {
		// pos indexes picture.items, so the rows must follow that array's order.
		ChoosePicture.pictureCallback.onUriPicked(this.picture.items[pos].getUri());
		this.picture.cancelLoading();
		this.picture.finish();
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
