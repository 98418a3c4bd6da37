package com.ixraro.curvemail.background;

// Email box event type enumerator

public enum MailEventType {
	NONE,
	NEW,
	REMOVED,
	FLAG_CHANGED,
	SENDING_OK,
	ANSWERED,
	/**
	 * Sent after an inbox download, so the last check time is refreshed.
	 */
	UPDATE_CHECK_TIME
}
