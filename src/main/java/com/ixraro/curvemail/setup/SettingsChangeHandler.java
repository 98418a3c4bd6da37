/*
 * Int listener that ignores the reported value and calls the static GlobalSetup.saveAndApply, so
 * any change it hears stores and applies all settings at once.
 */
package com.ixraro.curvemail.setup;

import com.ixraro.curvemail.listener.IntListener;

/**
 * Stores and applies the settings after a change reported as an int. GlobalSetup keeps one but
 * registers it nowhere.
 */
class SettingsChangeHandler implements IntListener {
	final GlobalSetup globalSetup;

	SettingsChangeHandler(GlobalSetup activity) {
		globalSetup = activity;
	}

	@Override
	public void onValueChanged(int value) {
		GlobalSetup.saveAndApply();
	}
}
