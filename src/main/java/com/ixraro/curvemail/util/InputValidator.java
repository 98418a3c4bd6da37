/*
 * Static checks of text and input fields that accept null and return false for it rather than
 * throwing.
 */
package com.ixraro.curvemail.util;

import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * Checks of typed or stored text. Null counts as empty everywhere.
 */
public class InputValidator {
	/** A local part, "@" and a host of dot-separated labels; a host without a dot ("localhost") is accepted. */
	private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+\\-]+@[A-Za-z0-9\\-]+(\\.[A-Za-z0-9\\-]+)*");

	/**
	 * Text made only of whitespace counts as empty.
	 */
	public static boolean hasText(EditText field) {
		return field != null && isNotBlank(field.getText().toString());
	}

	public static boolean isNotBlank(String text) {
		return text != null && text.trim().length() > 0;
	}

	/**
	 * Unlike isNotBlank, " " passes here.
	 */
	public static boolean isNotEmpty(String text) {
		return text != null && text.length() > 0;
	}

	public static boolean isValidEmail(String text) {
		return text != null && EMAIL.matcher(text).matches();
	}
}
