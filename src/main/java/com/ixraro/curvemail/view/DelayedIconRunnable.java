/*
 * Clears the view's icon state and redraws before fireIconClick, so the icon already looks
 * unpressed when the callback runs.
 */
package com.ixraro.curvemail.view;

/**
 * Posted shortly after a corner icon is pressed, so the pressed look shows first: clears that look
 * and fires the icon's callback.
 */
class DelayedIconRunnable implements Runnable {

	final CurveView view;

	DelayedIconRunnable(CurveView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.clearIconStates();
		view.redraw();
		view.fireIconClick();
	}
}
