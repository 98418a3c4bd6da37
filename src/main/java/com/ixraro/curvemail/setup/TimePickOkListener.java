/*
 * Reads the picker's hour and minute and asks isPastTimeBound whether they suit the bound named by
 * the static startTimeMode. On refusal it shows showTimeError and returns without storing
 * anything. Otherwise it writes the time into the start or end fields of the shared settings, then
 * saves and applies them.
 */
package com.ixraro.curvemail.setup;

import android.content.DialogInterface;
import android.widget.TimePicker;

/**
 * Takes the picked silent-time start or end. The window runs over midnight, so a start before the
 * end (or an end after the start) is refused with an error message.
 */
class TimePickOkListener implements DialogInterface.OnClickListener {
	final GlobalSetup globalSetup;
	final TimePicker picker;

	TimePickOkListener(GlobalSetup activity, TimePicker timePicker) {
		globalSetup = activity;
		picker = timePicker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// TimePicker reports the hour as 0–23 whatever format it shows; the values are unboxed
		// from Integer here.
		int hour = picker.getCurrentHour();
		int minute = picker.getCurrentMinute();
		if (!globalSetup.isPastTimeBound(GlobalSetup.startTimeMode, hour, minute)) {
			globalSetup.showTimeError(GlobalSetup.startTimeMode);
			return;
		}
		if (GlobalSetup.startTimeMode) {
			GlobalSetup.settings.setSilentStartHour(hour);
			GlobalSetup.settings.setSilentStartMinute(minute);
		} else {
			GlobalSetup.settings.setSilentEndHour(hour);
			GlobalSetup.settings.setSilentEndMinute(minute);
		}
		GlobalSetup.saveAndApply();
	}
}
