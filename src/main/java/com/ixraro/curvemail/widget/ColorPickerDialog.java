/*
 * Builds its whole UI in onCreate: the pick_color root gets a 48 dp preview strip, three 0 to 255
 * sliders set to the initial colour's channels, and an OK button. Every slider change recomputes
 * color and repaints the preview. OK passes the last color to the listener and closes; closing any
 * other way reports nothing.
 */
package com.ixraro.curvemail.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.ixraro.curvemail.R;
import com.ixraro.curvemail.listener.IntListener;
import com.ixraro.curvemail.util.Translator;

/**
 * Colour picker (layout pick_color): a preview over red, green and blue sliders, and an OK button
 * that hands the colour, opaque ARGB, to the listener.
 */
public class ColorPickerDialog extends Dialog implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
	private final IntListener listener;
	private final int initialColor;
	private final SeekBar[] bars = new SeekBar[3];
	private View preview;
	/**
	 * Always the sliders' current value, kept up to date by updateColor.
	 */
	private int color;

	public ColorPickerDialog(Context context, int initialColor, IntListener listener) {
		super(context);
		this.initialColor = initialColor;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature cannot be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = (LinearLayout) getLayoutInflater().inflate(R.layout.pick_color, null);
		preview = new View(getContext());
		// 48 dp in pixels; at density 2 this is 96 px.
		int previewHeight = (int) (48 * getContext().getResources().getDisplayMetrics().density);
		root.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, previewHeight));
		// Only the three channels are taken, so any alpha in initialColor is dropped.
		int[] rgb = { Color.red(initialColor), Color.green(initialColor), Color.blue(initialColor) };
		for (int i = 0; i < 3; i++) {
			bars[i] = new SeekBar(getContext());
			bars[i].setMax(255);
			// The listener is attached after setProgress, so these starting values trigger no
			// callback; updateColor runs once at the end instead.
			bars[i].setProgress(rgb[i]);
			bars[i].setOnSeekBarChangeListener(this);
			root.addView(bars[i]);
		}
		Button okButton = new Button(getContext());
		okButton.setText(Translator.translate("Ok"));
		okButton.setOnClickListener(this);
		root.addView(okButton);
		setContentView(root);
		updateColor();
	}

	private void updateColor() {
		// Color.rgb always sets alpha to 255.
		color = Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress());
		preview.setBackgroundColor(color);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Fires for user drags and for programmatic changes alike; progress is ignored, since all
		// three bars are read again.
		updateColor();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onClick(View v) {
		listener.onValueChanged(color);
		dismiss();
	}
}
