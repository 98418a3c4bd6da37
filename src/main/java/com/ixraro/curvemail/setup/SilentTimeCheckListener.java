/*
 * Checkbox handler that writes the checked state into the shared static GlobalSetup.settings and
 * enables or disables both static silent-time buttons to match. It then saves and applies the
 * settings at once.
 */
package com.ixraro.curvemail.setup;

import android.widget.CompoundButton;

/**
 * Turns the notification silent time on or off; its start and end buttons follow the box.
 */
class SilentTimeCheckListener implements CompoundButton.OnCheckedChangeListener {
	final GlobalSetup globalSetup;

	SilentTimeCheckListener(GlobalSetup activity) {
		globalSetup = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		GlobalSetup.settings.setSilentTimeEnabled(isChecked);
		GlobalSetup.silentTimeStartButton.setEnabled(isChecked);
		GlobalSetup.silentTimeEndButton.setEnabled(isChecked);
		GlobalSetup.saveAndApply();
	}
}
