package com.ixraro.curvemail.misc;

import com.ixraro.curvemail.listener.CurveViewListener;
import com.ixraro.curvemail.view.CurveView;

class ChooseVideoListener implements CurveViewListener {

	final ChooseVideo video;
	
	ChooseVideoListener(ChooseVideo video) {
		this.video = video;
	}
	
	@Override
	public void onCurveAttached(CurveView curve) {
	}

	@Override
	public void onCurveIconAdded(CurveView curve, int position) {

		// position indexes video.videos; the path reaches the callback before cleanup and finish.
		ChooseVideo.videoCallback.onUriPicked(video.videos[position].getUri());
				
		video.cleanup();
		video.finish();

	}

	@Override
	public void onCurveIconMoved(CurveView curve, int start, int end) {
	}

	@Override
	public void onCurveDetached(CurveView curve) {
	}

	@Override
	public void onCurveIconRemoved(CurveView curve, int position) {

	}

	@Override
	public void onCurveSelected(CurveView curve) {
		
	}

	@Override
	public void onCurveReset() {
		// Refresh is posted through the handler rather than run inside this callback.
		video.handler.postDelayed(video.refresher, 1);
	}

	@Override
	public void onCurveIconSelected(CurveView curve, int position) {
		
	}

	@Override
	public void onCurveRefreshed(CurveView curve) {
		
	}
}
