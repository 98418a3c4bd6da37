/*
 * Defines a one-method callback through which a chooser hands its int result back to the caller.
 */
package com.ixraro.curvemail.listener;

/**
 * Receives a new int value, such as a picked colour.
 */
public interface IntListener {
	void onValueChanged(int value);
}
