/*
 * Computes once, in the constructor, how many pixels a fling travels and keeps the release speed.
 * The caller reads both values and treats a zero distance as no fling.
 */
package com.ixraro.curvemail.util;

/**
 * Works out how far a fling of the curve view carries: the release speed decays evenly, at a rate
 * set in inches so it feels the same on every screen, and the distance stops at the list's ends.
 */
public class FlingScroller {

	/** Deceleration in inches per second squared. */
	private static final float DECELERATION = 15f;

	private int distance;
	private float velocity;

	/**
	 * Velocities are in pixels per second. A negative yVelocity (finger moving up) raises the
	 * offset, so its room is up to maxOffset; otherwise it is down to 0.
	 */
	public FlingScroller(float xDpi, float x, float y, float xVelocity, float yVelocity, int maxOffset, int radiusOffset) {
		velocity = Math.abs(yVelocity);
		// Stopping distance is v² / (2a), with a turned into pixels per second squared by xDpi.
		// For example, 3000 px/s at 320 dpi gives 9,000,000 / 9600 = 937 px.
		distance = (int) (velocity * velocity / (2 * DECELERATION * xDpi));
		// The room decides the cap: with radiusOffset 200 and maxOffset 1000, an upward fling may
		// travel 800 pixels and a downward one 200.
		int room = (yVelocity < 0) ? maxOffset - radiusOffset : radiusOffset;
		if (distance > room) {
			distance = room;
		}
		if (distance < 0) {
			distance = 0;
		}
	}

	public int getDistance() {
		return distance;
	}

	public float getVelocity() {
		return velocity;
	}

	public boolean isActive() {
		return distance > 0;
	}
}
