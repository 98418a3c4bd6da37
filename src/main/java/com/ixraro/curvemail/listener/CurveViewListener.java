/*
 * Callback that a CurveView calls for user gestures and for thumbnail readiness. Each gesture
 * passes the view, so one listener can serve several views; row calls also give row indexes.
 */
package com.ixraro.curvemail.listener;

import com.ixraro.curvemail.view.CurveView;

/**
 * Receives the gestures of a CurveView: the four corner icons, a tap on a row, a row dragged to
 * either end of the arc and a two-finger squeeze over a range of rows. onThumbnailsReady tells that
 * background thumbnails are ready.
 */
public interface CurveViewListener {
	void onThumbnailsReady();

	/** upper-right icon */
	void onUpperRightIcon(CurveView view);

	/** upper-left icon */
	void onUpperLeftIcon(CurveView view);

	/** lower-right icon */
	void onLowerRightIcon(CurveView view);

	/** lower-left icon */
	void onLowerLeftIcon(CurveView view);

	/** a tap on a row */
	void onRowTapped(CurveView view, int index);

	/** a row dragged left to the end of the arc */
	void onRowDraggedLeft(CurveView view, int index);

	/** a row dragged right to the end of the arc */
	void onRowDraggedRight(CurveView view, int index);

	/** the rows from start to end squeezed together */
	void onRowsSqueezed(CurveView view, int start, int end);
}
