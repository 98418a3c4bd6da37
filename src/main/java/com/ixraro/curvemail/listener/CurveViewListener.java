package com.ixraro.curvemail.listener;

import com.ixraro.curvemail.view.CurveView;

/**
 * Receives the gestures of a CurveView: the four corner icons, a tap on a row, a row dragged to
 * either end of the arc and a two-finger squeeze over a range of rows. onCurveReset tells that
 * background thumbnails are ready.
 */
public interface CurveViewListener {
	void onCurveReset();

	/** upper-right icon */
	void onCurveAttached(CurveView view);

	/** upper-left icon */
	void onCurveDetached(CurveView view);

	/** lower-right icon */
	void onCurveSelected(CurveView view);

	/** lower-left icon */
	void onCurveRefreshed(CurveView view);

	/** a tap on a row */
	void onCurveIconAdded(CurveView view, int index);

	/** a row dragged left to the end of the arc */
	void onCurveIconSelected(CurveView view, int index);

	/** a row dragged right to the end of the arc */
	void onCurveIconRemoved(CurveView view, int index);

	/** the rows from start to end squeezed together */
	void onCurveIconMoved(CurveView view, int start, int end);
}
