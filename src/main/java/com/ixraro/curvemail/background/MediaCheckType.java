package com.ixraro.curvemail.background;

// Media file type enumerator

public enum MediaCheckType {
	CONTACT,
	GROUP,
	AUDIO,
	/**
	 * MUISC is a separate constant from AUDIO and selects MusicChecker.
	 */
	MUISC,
	PICTURE,
	VIDEO
}
