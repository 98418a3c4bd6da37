/*
 * Stores the display colors, font and time-format choices, language, and a silent-time window
 * given in hours and minutes as plain fields with getters and setters. The shared color constants
 * are fixed once at class load, two of them built from Translator RGB arrays, and several instance
 * defaults copy those constants.
 */
package com.ixraro.curvemail;

import android.graphics.Color;

import com.ixraro.curvemail.util.Translator;

/**
 * Mutable holder of display options. Only fontId and timeFormatId are range-checked on set; every
 * other value is stored exactly as given.
 */
public class AppearanceSettings {

	// Colors
	public static final int primaryColor = 0xFF006699;
	/**
	 * Opaque, with red, green and blue all 170, so it is a neutral gray.
	 */
	public static final int grayColor = 0xFFAAAAAA;
	/**
	 * Color.rgb supplies full alpha; indices 0 to 2 are read during class initialization, so
	 * Translator.accentRgb needs at least three entries by then or loading this class fails.
	 */
	public static final int accentColor = Color.rgb(Translator.accentRgb[0], Translator.accentRgb[1], Translator.accentRgb[2]);
	/**
	 * Built the same way from Translator.secondaryRgb, with the same three-entry need.
	 */
	public static final int secondaryColor = Color.rgb(Translator.secondaryRgb[0], Translator.secondaryRgb[1], Translator.secondaryRgb[2]);
	
	/**
	 * languageId and languageTitle are both null until their setters run.
	 */
	private String languageId;
	private String languageTitle;
	/**
	 * Valid ids are 0, 1 and 2, the range setFontId keeps.
	 */
	private int fontId = 0;
	
	/**
	 * Alpha 0xAA is 170 of 255, so the default background is about two-thirds opaque.
	 */
	private int backgroundColor = 0xAA00AAAA;
	private int textColor = Color.BLACK;
	/**
	 * Defaults to primaryColor, which is opaque with red 0, green 102 and blue 153.
	 */
	private int highlightColor = primaryColor;
	private int highlightTextColor = Color.WHITE;
	private int scrollbarColor = Color.DKGRAY;
	private int borderColor = Color.GRAY;
	/**
	 * startColor and endColor default to the accent and secondary constants computed above.
	 */
	private int startColor = accentColor;
	private int endColor = secondaryColor;
	
	private int timeFormatId = 0;
	private boolean silentTimeEnabled = true;
	/**
	 * The default window runs from 23:00 to 07:00 and crosses midnight, so a start hour later than
	 * the end hour is a normal setting.
	 */
	private int silentStartHour = 23;
	private int silentStartMinute = 0;
	private int silentEndHour = 7;
	private int silentEndMinute = 0;
	
	public String getLanguageId() {
		return languageId;
	}
	
	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
	
	public void setLanguageId(String languageId) {
		this.languageId = languageId;
	}
	
	public void setSilentTimeEnabled(boolean silentTimeEnabled) {
		this.silentTimeEnabled = silentTimeEnabled;
	}
	
	public String getLanguageTitle() {
		return languageTitle;
	}
	
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
	
	public void setLanguageTitle(String languageTitle) {
		this.languageTitle = languageTitle;
	}
	
	public int getBackgroundColor() {
		return backgroundColor;
	}
	
	public void setHighlightColor(int highlightColor) {
		this.highlightColor = highlightColor;
	}

	public int getTextColor() {
		return textColor;
	}
	
	public void setHighlightTextColor(int highlightTextColor) {
		this.highlightTextColor = highlightTextColor;
	}

	public int getHighlightColor() {
		return highlightColor;
	}

	public void setScrollbarColor(int scrollbarColor) {
		this.scrollbarColor = scrollbarColor;
	}

	public int getHighlightTextColor() {
		return highlightTextColor;
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}

	public int getScrollbarColor() {
		return scrollbarColor;
	}

	public void setStartColor(int startColor) {
		this.startColor = startColor;
	}

	public int getBorderColor() {
		return borderColor;
	}
	
	public void setEndColor(int endColor) {
		this.endColor = endColor;
	}

	public int getStartColor() {
		return startColor;
	}

	public void setFontId(int fontId) {
		this.fontId = fontId;
		// The value is stored first and then reset when out of range: setFontId(3) or
		// setFontId(-1) leaves 0, while setFontId(2) keeps 2.
		if (fontId < 0 || fontId > 2) this.fontId = 0;
	}
	
	public int getEndColor() {
		return endColor;
	}

	public void setTimeFormatId(int timeFormatId) {
		this.timeFormatId = timeFormatId;
		// Only 0 and 1 survive; setTimeFormatId(2) leaves 0.
		if (timeFormatId < 0 || timeFormatId > 1) this.timeFormatId = 0;
	}

	public int getFontId() {
		return fontId;
	}

	public void setSilentStartHour(int silentStartHour) {
		this.silentStartHour = silentStartHour;
	}

	public int getTimeFormatId() {
		return timeFormatId;
	}

	public void setSilentStartMinute(int silentStartMinute) {
		this.silentStartMinute = silentStartMinute;
	}
	
	public void setSilentEndHour(int silentEndHour) {
		this.silentEndHour = silentEndHour;
	}

	public boolean isSilentTimeEnabled() {
		return silentTimeEnabled;
	}
	
	public int getSilentStartHour() {
		return silentStartHour;
	}
	
	public void setSilentEndMinute(int silentEndMinute) {
		this.silentEndMinute = silentEndMinute;
	}
	
	public int getSilentStartMinute() {
		return silentStartMinute;
	}
	
	public int getSilentEndHour() {
		return silentEndHour;
	}
	
	public int getSilentEndMinute() {
		return silentEndMinute;
	}
}
