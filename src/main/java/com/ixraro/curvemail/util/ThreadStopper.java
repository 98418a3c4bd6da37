/*
 * Asks a thread to stop by setting its interrupt flag.
 */
package com.ixraro.curvemail.util;

/**
 * Interrupts a worker thread; null or finished threads are left alone.
 */
public class ThreadStopper {
	public void stopThread(Thread thread) {
		if (thread != null && thread.isAlive()) {
			// Interrupting only sets a flag or wakes a blocking call; the thread ends only when
			// its own code reacts.
			thread.interrupt();
		}
	}
}
