/*
 * A Button with only the constructor that layout inflation uses.
 */
package com.ixraro.curvemail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's text button, used in layouts.
 */
public class IxraRoButton extends Button {
	public IxraRoButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
