package com.ixraro.curvemail.misc;

/**
 * Posted by ChooseVideoListener.onThumbnailsReady so ChooseVideo.refresh runs from the handler.
 */
class ChooseVideoRefresher implements Runnable {
	
	final ChooseVideo video;
	
	ChooseVideoRefresher(ChooseVideo video) {
		this.video = video;
	}

	@Override
	public void run() {
		
		video.refresh();
	}

}
