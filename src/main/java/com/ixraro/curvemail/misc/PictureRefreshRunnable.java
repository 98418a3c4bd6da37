/*
 * Runnable wrapper for ChoosePicture.refreshPictures, posted through the screen's handler when
 * thumbnails are ready.
 */
package com.ixraro.curvemail.misc;

class PictureRefreshRunnable implements Runnable {

	final ChoosePicture picture;

	PictureRefreshRunnable(ChoosePicture picture) {
		this.picture = picture;
	}

	@Override
	public void run() {
		this.picture.refreshPictures();
	}
}
