/*
 * An ImageButton with only the constructor that layout inflation uses.
 */
package com.ixraro.curvemail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * The app's image button, used in layouts.
 */
public class IxraRoImageButton extends ImageButton {
	public IxraRoImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
