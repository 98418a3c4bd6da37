/*
 * Reads the static colorTarget that the colour click listeners set just before opening the picker,
 * then writes the colour to the matching setting and swatch. The targets are 1 background, 2 text,
 * 3 highlight, 4 highlight text, 5 border, 6 scrollbar, 7 start and 8 end.
 */
package com.ixraro.curvemail.setup;

import com.ixraro.curvemail.listener.IntListener;

/**
 * Takes the colour picked for GlobalSetup.colorTarget: sets it, shows it in its swatch and
 * stores and applies it.
 */
class ColorPickedListener implements IntListener {
	final GlobalSetup globalSetup;

	ColorPickedListener(GlobalSetup activity) {
		globalSetup = activity;
	}

	@Override
	public void onValueChanged(int color) {
		switch (GlobalSetup.colorTarget) {
		case 1:
			GlobalSetup.settings.setBackgroundColor(color);
			GlobalSetup.backgroundColorSwatch.setBackgroundColor(color);
			break;
		case 2:
			GlobalSetup.settings.setTextColor(color);
			GlobalSetup.textColorSwatch.setBackgroundColor(color);
			break;
		case 3:
			GlobalSetup.settings.setHighlightColor(color);
			GlobalSetup.highlightColorSwatch.setBackgroundColor(color);
			break;
		case 4:
			GlobalSetup.settings.setHighlightTextColor(color);
			GlobalSetup.highlightTextColorSwatch.setBackgroundColor(color);
			break;
		case 5:
			GlobalSetup.settings.setBorderColor(color);
			GlobalSetup.borderColorSwatch.setBackgroundColor(color);
			break;
		case 6:
			GlobalSetup.settings.setScrollbarColor(color);
			GlobalSetup.scrollbarColorSwatch.setBackgroundColor(color);
			break;
		case 7:
			GlobalSetup.settings.setStartColor(color);
			GlobalSetup.startColorSwatch.setBackgroundColor(color);
			break;
		case 8:
			GlobalSetup.settings.setEndColor(color);
			GlobalSetup.endColorSwatch.setBackgroundColor(color);
			break;
		default:
			// Any other target returns before saveAndApply, so an unset or unknown target changes
			// and stores nothing.
			return;
		}
		// Runs once per handled pick, after both the setting and its swatch have been updated.
		GlobalSetup.saveAndApply();
	}
}
