/*
 * Turns row indices, angles and corner icons into screen points taken from the view's own geometry
 * (centre, radii, radiusOffset, rowHeight, arcAngle), and sends MotionEvent sequences through
 * dispatchTouchEvent. Between events it advances the Robolectric main looper, so delayed work in
 * the view such as the tap delay, a fling or a snap-back runs. Every gesture lays the view out
 * first, because all its points come from laid-out coordinates. It reads CurveView's
 * package-private fields directly.
 */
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
		// A width of 0 means the view has never been laid out; an existing layout is kept.
		if (view.getWidth() == 0) {
			view.layout(0, 0, 480, 800);
		}
	}

	/** Taps the middle of a row, as far as it is on the band. */
	public static void tapRow(CurveView view, int row) {
		layout(view);
		// Zero degrees is the point of the row's ring straight above the centre.
		tapAt(view, rowPoint(view, row, 0));
	}

	/** Taps a point of the view, held past the tap delay. */
	static void tapAt(CurveView view, PointF p) {
		touch(view, MotionEvent.ACTION_DOWN, p);
		// The finger stays down for LONG_PRESS_TIMEOUT before lifting, and the 100 ms after the
		// lift let the tap's own posted work run.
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
		// An icon is tapped at the average of its touch-area corners, with no wait between down
		// and up.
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
		// The drag goes to 1.5 times arcAngle so it ends past the arc; with arcAngle 40 it moves
		// in steps of 6 degrees to 60.
		float end = (left ? -1 : 1) * view.arcAngle * 1.5f;
		for (int step = 1; step <= 10; step++) {
			touch(view, MotionEvent.ACTION_MOVE, rowPoint(view, row, end * step / 10));
		}
		touch(view, MotionEvent.ACTION_UP, rowPoint(view, row, end));
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	/**
	 * Slides a finger up or down the middle of the band by dy pixels (negative: up, which brings
	 * later rows in) within 100 ms. A fling lifts it while it moves; otherwise it rests first. The
	 * fling or snap-back runs out before this returns.
	 */
	public static void scroll(CurveView view, float dy, boolean fling) {
		layout(view);
		// The finger starts halfway between the inner and outer radius, straight above the centre.
		PointF p = new PointF(view.centerX, view.centerY - (view.outerRadius + view.innerRadius) / 2f);
		touch(view, MotionEvent.ACTION_DOWN, p);
		PointF end = new PointF(p.x, p.y + dy);
		for (int step = 1; step <= 10; step++) {
			// Ten steps of 10 ms spread the move over 100 ms.
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			touch(view, MotionEvent.ACTION_MOVE, new PointF(p.x, p.y + dy * step / 10));
		}
		if (!fling) {
			// Resting 300 ms and then repeating the end point leaves the finger still when it
			// lifts, unlike a fling.
			ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
			touch(view, MotionEvent.ACTION_MOVE, end);
		}
		touch(view, MotionEvent.ACTION_UP, end);
		// Five seconds lets any fling or snap-back finish before the caller reads radiusOffset.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
	}

	/**
	 * Two fingers on rows fromRow and toRow; the first slides towards the second past the middle,
	 * so the rows between close up, and both lift: the view reports the range (onRowsSqueezed)
	 * where the screen allows squeezing. The screen's listener ends the squeeze.
	 */
	public static void squeeze(CurveView view, int fromRow, int toRow) {
		layout(view);
		PointF first = rowPoint(view, fromRow, 0);
		PointF second = rowPoint(view, toRow, 0);
		// All events of the two-finger gesture share this down time.
		long down = SystemClock.uptimeMillis();
		touch(view, down, MotionEvent.ACTION_DOWN, first);
		// Pointer index 1 is encoded into the action, so this reports the second finger landing at
		// the second point.
		touch(view, down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), first, second);
		// both fingers rest past the tap delay, as a hand does
		ShadowLooper.idleMainLooper(CurveView.LONG_PRESS_TIMEOUT, TimeUnit.MILLISECONDS);
		PointF moved = new PointF(first.x, first.y);
		for (int step = 1; step <= 10; step++) {
			// The first finger moves 7 percent of the gap per step, reaching 70 percent after ten
			// steps, which is past the middle.
			moved.y = first.y + (second.y - first.y) * 0.07f * step;
			touch(view, down, MotionEvent.ACTION_MOVE, moved, second);
		}
		// The second finger lifts first as pointer 1, then the last event carries only the first
		// finger.
		touch(view, down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), moved, second);
		touch(view, down, MotionEvent.ACTION_UP, moved);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	/** The middle of a row's ring, `degrees` away from the top of the arc (positive to the right). */
	static PointF rowPoint(CurveView view, int row, float degrees) {
		// r is the middle of the row's ring: radius plus offset minus half a row; radius 400,
		// offset 150 and rowHeight 80 give 510.
		float r = view.items[row].getRadius() + view.radiusOffset - view.rowHeight / 2f;
		double a = Math.toRadians(degrees);
		// Sine for x and negative cosine for y put 0 degrees straight above the centre and
		// positive angles to its right.
		return new PointF((float) (view.centerX + r * Math.sin(a)), (float) (view.centerY - r * Math.cos(a)));
	}

	private static PointF centre(PointF[] area) {
		PointF c = new PointF();
		for (PointF p : area) {
			// Each corner adds its share, so the sum is the plain average of the area's points.
			c.x += p.x / area.length;
			c.y += p.y / area.length;
		}
		return c;
	}

	private static void touch(CurveView view, int action, PointF p) {
		long now = SystemClock.uptimeMillis();
		// Single-finger events take the current time as both down and event time.
		MotionEvent e = MotionEvent.obtain(now, now, action, p.x, p.y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	/** An event of one finger per point, pointer ids 0, 1, ... */
	private static void touch(CurveView view, long downTime, int action, PointF... points) {
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[points.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
		for (int i = 0; i < points.length; i++) {
			// Pressure and size of 1 make each finger a full touch; the remaining obtain arguments
			// are precision 1 and zero device, edge, source and flags.
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = points[i].x;
			coords[i].y = points[i].y;
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, points.length, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}
}
