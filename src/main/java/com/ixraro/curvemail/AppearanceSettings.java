package com.ixraro.curvemail;

import android.graphics.Color;

import com.ixraro.curvemail.util.Translator;

/**
 * Mutable holder of display options. Only displayMode and viewMode are range-checked on set; every
 * other value is stored exactly as given.
 */
public class AppearanceSettings {

	// Colors
	public static final int primaryColor = 0xFF006699;
	public static final int grayColor = 0xFFAAAAAA;
	/**
	 * Both colors are computed once, when the class loads, from the first three entries of the
	 * Translator arrays. If either array has fewer than three entries, class initialization fails.
	 * Color.rgb always sets alpha to 0xFF.
	 */
	public static final int accentColor = Color.rgb(Translator.accentRgb[0], Translator.accentRgb[1], Translator.accentRgb[2]);
	public static final int secondaryColor = Color.rgb(Translator.secondaryRgb[0], Translator.secondaryRgb[1], Translator.secondaryRgb[2]);
	
	private String title;
	private String subtitle;
	private int displayMode = 0;
	
	/**
	 * Alpha 0xAA is 170 of 255, so the default divider is about two-thirds opaque.
	 */
	private int dividerColor = 0xAA00AAAA;
	private int textColor = Color.BLACK;
	/**
	 * Instances copy the static colors at construction. Changing these instance fields never
	 * changes the shared constants.
	 */
	private int headerColor = primaryColor;
	private int highlightColor = Color.WHITE;
	private int hintColor = Color.DKGRAY;
	private int disabledColor = Color.GRAY;
	private int cardColor = accentColor;
	private int cardBorderColor = secondaryColor;
	
	private int viewMode = 0;
	private boolean enabled = true;
	private int fontSize = 23;
	private int padding = 0;
	private int spacing = 7;
	private int offset = 0;
	
	public String getTitle() {
		return title;
	}
	
	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public String getSubtitle() {
		return subtitle;
	}
	
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
	
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	
	public int getDividerColor() {
		return dividerColor;
	}
	
	public void setHeaderColor(int headerColor) {
		this.headerColor = headerColor;
	}

	public int getTextColor() {
		return textColor;
	}
	
	public void setHighlightColor(int highlightColor) {
		this.highlightColor = highlightColor;
	}

	public int getHeaderColor() {
		return headerColor;
	}

	public void setHintColor(int hintColor) {
		this.hintColor = hintColor;
	}

	public int getHighlightColor() {
		return highlightColor;
	}

	public void setDisabledColor(int disabledColor) {
		this.disabledColor = disabledColor;
	}

	public int getHintColor() {
		return hintColor;
	}

	public void setCardColor(int cardColor) {
		this.cardColor = cardColor;
	}

	public int getDisabledColor() {
		return disabledColor;
	}
	
	public void setCardBorderColor(int cardBorderColor) {
		this.cardBorderColor = cardBorderColor;
	}

	public int getCardColor() {
		return cardColor;
	}

	/**
	 * Only 0, 1 and 2 are kept. Any other value, for example -1 or 3, is stored as 0.
	 */
	public void setDisplayMode(int displayMode) {
		this.displayMode = displayMode;
		if (displayMode < 0 || displayMode > 2) this.displayMode = 0;
	}
	
	public int getCardBorderColor() {
		return cardBorderColor;
	}

	/**
	 * Only 0 and 1 are kept. Any other value, for example 2, is stored as 0.
	 */
	public void setViewMode(int viewMode) {
		this.viewMode = viewMode;
		if (viewMode < 0 || viewMode > 1) this.viewMode = 0;
	}

	public int getDisplayMode() {
		return displayMode;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public int getViewMode() {
		return viewMode;
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}
	
	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	public boolean isEnabled() {
		return enabled;
	}
	
	public int getFontSize() {
		return fontSize;
	}
	
	public void setOffset(int offset) {
		this.offset = offset;
	}
	
	public int getPadding() {
		return padding;
	}
	
	public int getSpacing() {
		return spacing;
	}
	
	public int getOffset() {
		return offset;
	}
}
