package com.ixraro.curvemail.view;

import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Drives a CurveView the way a finger does: real touch events at the points where the view draws
 * its rows and corner icons, with the main looper advanced past the view's delays.
 */
public final class Gestures {

	/** Lays the view out on a phone-sized screen if the test has not shown it yet. */
	public static void layout(CurveView view) {
		if (view.getWidth() == 0) {
			view.layout(0, 0, 480, 800);
		}
	}

	/** Taps the middle of a row, as far as it is on the band. */
	public static void tapRow(CurveView view, int row) {
		layout(view);
		PointF p = rowPoint(view, row, 0);
		touch(view, MotionEvent.ACTION_DOWN, p);
		ShadowLooper.idleMainLooper(CurveView.LONG_PRESS_TIMEOUT, TimeUnit.MILLISECONDS);
		touch(view, MotionEvent.ACTION_UP, p);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	public static void tapUpperRight(CurveView view) {
		tapIcon(view, view.upperRightIcon);
	}

	public static void tapLowerRight(CurveView view) {
		tapIcon(view, view.lowerRightIcon);
	}

	public static void tapUpperLeft(CurveView view) {
		tapIcon(view, view.upperLeftIcon);
	}

	public static void tapLowerLeft(CurveView view) {
		tapIcon(view, view.lowerLeftIcon);
	}

	private static void tapIcon(CurveView view, com.ixraro.curvemail.util.IconShape icon) {
		layout(view);
		PointF p = centre(icon.getTouchArea());
		touch(view, MotionEvent.ACTION_DOWN, p);
		touch(view, MotionEvent.ACTION_UP, p);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	/** Drags a row sideways to the end of the arc: left, or right. */
	public static void dragRow(CurveView view, int row, boolean left) {
		layout(view);
		PointF p = rowPoint(view, row, 0);
		touch(view, MotionEvent.ACTION_DOWN, p);
		float end = (left ? -1 : 1) * view.arcAngle * 1.5f;
		for (int step = 1; step <= 10; step++) {
			touch(view, MotionEvent.ACTION_MOVE, rowPoint(view, row, end * step / 10));
		}
		touch(view, MotionEvent.ACTION_UP, rowPoint(view, row, end));
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	/** The middle of a row's ring, `degrees` away from the top of the arc (positive to the right). */
	static PointF rowPoint(CurveView view, int row, float degrees) {
		float r = view.items[row].getRadius() + view.radiusOffset - view.rowHeight / 2f;
		double a = Math.toRadians(degrees);
		return new PointF((float) (view.centerX + r * Math.sin(a)), (float) (view.centerY - r * Math.cos(a)));
	}

	private static PointF centre(PointF[] area) {
		PointF c = new PointF();
		for (PointF p : area) {
			c.x += p.x / area.length;
			c.y += p.y / area.length;
		}
		return c;
	}

	private static void touch(CurveView view, int action, PointF p) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, p.x, p.y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}
}
