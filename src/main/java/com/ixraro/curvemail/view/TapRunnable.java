/*
 * One runnable serves both the tap delay and the release animation, and the view's flags tell them
 * apart: longPressPending is checked first, then scrolling. Each animation frame rewrites
 * view.radiusOffset from the recorded start offset and the elapsed time or frame count. It then
 * redraws and reposts itself through view.handler until the motion is done.
 */
package com.ixraro.curvemail.view;

import android.os.SystemClock;

/**
 * The curve view's timed work. Posted at touch down, it selects the row under the finger once the
 * tap has waited half the long-press time. Run at release, it moves radiusOffset frame by frame:
 * a fling slows down evenly over flingDistance, a snap-back takes the offset into [0, maxOffset]
 * over SNAP_FRAMES frames. Then scrolling is cleared, which hides the scroll lines.
 */
class TapRunnable implements Runnable {

	/**
	 * Delay between frames, about 60 frames per second.
	 */
	private static final int FRAME_MS = 16;

	final CurveView view;
	private long startTime;
	private int startOffset;
	private int frame;

	TapRunnable(CurveView view) {
		this.view = view;
	}

	@Override
	public void run() {
		// A pending tap wins over any animation and ends this run without reposting.
		if (view.longPressPending) {
			view.longPressPending = false;
			view.selectItemAt(true);
			view.redraw();
			return;
		}
		if (!view.scrolling) {
			return;
		}
		// startFling and startSnapBack clear dragEnded, so it is false on the first frame only.
		if (!view.dragEnded) {
			// The first frame records where and when the motion starts; later frames compute from
			// these values, not from the previous frame.
			view.dragEnded = true;
			startTime = SystemClock.uptimeMillis();
			startOffset = view.radiusOffset;
			frame = 0;
		}
		if (view.flingActive && view.flingScroller != null) {
			// Even deceleration from flingVelocity (px/s) to rest takes 2 * distance / velocity.
			long duration = (long) (2000 * view.flingDistance / view.flingVelocity);
			long elapsed = SystemClock.uptimeMillis() - startTime;
			int moved = view.flingDistance;
			if (elapsed < duration) {
				float left = 1 - (float) elapsed / duration;
				// Quadratic ease-out: 600 px flung at 2000 px/s lasts 600 ms, and at 300 ms left
				// is 0.5, so the offset has moved 600 * 0.75 = 450 px.
				moved = (int) (view.flingDistance * (1 - left * left));
			}
			view.radiusOffset = startOffset + (view.flingUp ? moved : -moved);
			if (elapsed < duration) {
				view.redraw();
				view.handler.postDelayed(this, FRAME_MS);
				return;
			}
			view.flingActive = false;
		} else {
			// The start offset clamped into [0, maxOffset]; for example, -120 with maxOffset 500
			// gives target 0.
			int target = Math.max(0, Math.min(startOffset, view.maxOffset));
			frame++;
			if (frame < CurveView.SNAP_FRAMES) {
				// Multiplying before dividing keeps the integer steps even; the last frame sets
				// the target exactly, below.
				view.radiusOffset = startOffset + (target - startOffset) * frame / CurveView.SNAP_FRAMES;
				view.redraw();
				view.handler.postDelayed(this, FRAME_MS);
				return;
			}
			view.radiusOffset = target;
			view.snapBack = false;
		}
		// The offset is final before clampOffset runs, and scrolling is cleared only after that,
		// just before the last redraw.
		view.clampOffset();
		view.scrolling = false;
		view.redraw();
	}
}
