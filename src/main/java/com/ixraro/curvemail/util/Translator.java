/*
 * Keeps app-wide presentation state in static fields and applies it. translate looks texts up in
 * the translations map. translateViews and applyStyle walk a view tree recursively to set texts,
 * colours and the typeface. The format and geometry helpers compute strings and drawing
 * coordinates from plain inputs. The colour arrays are final, but their entries change in place,
 * so every holder of a reference sees new values. updateFont, or applyStyles, must run after
 * fontId changes for typeface to follow it.
 */
package com.ixraro.curvemail.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixraro.curvemail.AppearanceSettings;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * App-wide texts and looks: the translation table (English text as key), the colour and font
 * settings MainActivity and GlobalSetup load into it, date formats, and the arc geometry the curve
 * view draws with.
 */
public class Translator {
	/** Filled by LanguageLoader; empty for English. */
	public static Map<String, String> translations = new HashMap<String, String>();
	public static String languageId = "en";

	/** Defaults of the first and second sliding colour (AppearanceSettings reads them at load). */
	public static final int[] accentRgb = {0x00, 0x99, 0xcc};
	public static final int[] secondaryRgb = {0xff, 0x88, 0x00};

	// Red, green and blue (0..255) of each colour setting; the writers set the entries in place.
	public static final int[] backgroundRgb = {0xaa, 0xaa, 0xaa};
	public static final int[] textRgb = {0x00, 0x00, 0x00};
	public static final int[] highlightRgb = {0x00, 0x66, 0x99};
	public static final int[] highlightTextRgb = {0x00, 0x66, 0x99};
	public static final int[] borderRgb = {0x00, 0x66, 0x99};
	public static final int[] scrollBarRgb = {0x44, 0x44, 0x44};
	public static final int[] gradientStartRgb = {0x00, 0x99, 0xcc};
	public static final int[] gradientEndRgb = {0xff, 0x88, 0x00};
	/**
	 * An opaque ARGB colour with the same default channels as highlightRgb, but kept separately,
	 * so changing highlightRgb does not update it.
	 */
	public static int highlightColor = 0xff006699;

	/** The curve band is filled with the background colour, its scroll lines drawn in the scrollbar colour. */
	public static final int[] curveColor = backgroundRgb;
	/**
	 * These are the same array objects as backgroundRgb and scrollBarRgb, not copies, so they
	 * change whenever those entries change.
	 */
	public static final int[] scrollLineColor = scrollBarRgb;

	/** 0 sans, 1 serif. */
	public static int fontId = 0;
	public static Typeface typeface = Typeface.SANS_SERIF;

	/** Corner icon sizes in pixels, ascending. */
	public static final int[] iconSizes = {32, 48, 64, 96};

	public static String translate(String text) {
		if (text == null) {
			return null;
		}
		// Texts with no entry come back unchanged, which includes every text while the map is
		// empty.
		String result = translations.get(text);
		return (result != null) ? result : text;
	}

	public static String[] translateAll(String[] texts) {
		String[] result = new String[texts.length];
		for (int i = 0; i < texts.length; i++) {
			result[i] = translate(texts[i]);
		}
		return result;
	}

	public static void translateActivity(Activity activity) {
		// The decor view is the window's root, so the walk covers everything in the window.
		translateViews((ViewGroup) activity.getWindow().getDecorView());
	}

	/**
	 * Translates the text of every TextView, Button and CheckBox below group. Input fields keep
	 * what the user typed.
	 */
	public static void translateViews(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup) {
				translateViews((ViewGroup) child);
			} else if (child instanceof TextView && !(child instanceof EditText)) {
				TextView textView = (TextView) child;
				textView.setText(translate(textView.getText().toString()));
			}
		}
	}

	/**
	 * Reads the stored font, so a screen opened first still shows it.
	 */
	public static void init(Activity activity) {
		// The stored "fontID" preference wins; without one, the current fontId is kept.
		fontId = PreferenceManager.getDefaultSharedPreferences(activity).getInt("fontID", fontId);
		updateFont();
	}

	public static void updateFont() {
		typeface = (fontId == 1) ? Typeface.SERIF : Typeface.SANS_SERIF;
	}

	/**
	 * Call after the colour fields and fontId are set. The colour arrays are read directly by the
	 * views, so only the typeface is derived here.
	 */
	public static void applyStyles() {
		updateFont();
	}

	/**
	 * Paints root in the background colour and gives every text below it the text colour and the
	 * typeface.
	 */
	public static void applyStyle(ViewGroup root) {
		applyStyles();
		root.setBackgroundColor(Color.rgb(backgroundRgb[0], backgroundRgb[1], backgroundRgb[2]));
		styleViews(root);
	}

	private static void styleViews(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// EditText is a TextView, so input fields get the typeface and text colour too; only
			// translation skips them.
			if (child instanceof ViewGroup) {
				styleViews((ViewGroup) child);
			} else if (child instanceof TextView) {
				((TextView) child).setTypeface(typeface);
				((TextView) child).setTextColor(Color.rgb(textRgb[0], textRgb[1], textRgb[2]));
			}
		}
	}

	/** Date and time, e.g. for list rows and read receipts; "" for null. */
	public static String formatDate(Date date) {
		if (date == null) {
			return "";
		}
		// Follows the device's default locale, and a new formatter is made on every call.
		return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date);
	}

	public static String formatShortDate(Date date) {
		if (date == null) {
			return "";
		}
		return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(date);
	}

	/** View mode 1 is the 24-hour format, 0 the 12-hour one. */
	public static String formatTime(AppearanceSettings settings, int hour, int minute) {
		// Any other id falls through to the 12-hour branch.
		if (settings.getTimeFormatId() == 1) {
			// Locale.US keeps ASCII digits whatever the device language.
			return String.format(Locale.US, "%02d:%02d", hour, minute);
		}
		// Hours 0 and 12 become 12 and hour 13 becomes 1, so 0:05 gives "12:05 AM" and 12:30 gives
		// "12:30 PM".
		return String.format(Locale.US, "%d:%02d %s", (hour + 11) % 12 + 1, minute, (hour < 12) ? "AM" : "PM");
	}

	public static boolean isSupportedIconSize(int size) {
		// Only an exact match passes, so 40 is rejected although it lies between 32 and 48.
		for (int candidate : iconSizes) {
			if (candidate == size) {
				return true;
			}
		}
		return false;
	}

	public static double dpToPixels(double dp, float xDpi) {
		// DENSITY_DEFAULT is 160 dpi, so 10 dp at 320 dpi gives 20 pixels.
		return dp * xDpi / DisplayMetrics.DENSITY_DEFAULT;
	}

	/**
	 * One cubic Bézier for the arc of the circle (cx, cy, radius) from startDeg to endDeg, an angle
	 * t lying at (cx - r cos t, cy - r sin t): 90 is the top, so 90 - a .. 90 + a runs from left to
	 * right. Returns start x,y, the two control points, end x,y.
	 */
	public static float[] arcBezierPoints(int radius, float startDeg, float endDeg, int cx, int cy) {
		// For example, radius 100 centred at (0, 0) from 45 to 135 degrees starts at (-70.7,
		// -70.7) and ends at (70.7, -70.7), above the centre.
		double t0 = Math.toRadians(startDeg);
		double t1 = Math.toRadians(endDeg);
		// k is the standard control-arm length 4/3 · tan(Δ/4) · r, about 0.552 r for a 90-degree
		// span; the fit to the circle loosens as the span grows past that.
		double k = 4.0 / 3.0 * Math.tan((t1 - t0) / 4) * radius;
		double x0 = cx - radius * Math.cos(t0);
		double y0 = cy - radius * Math.sin(t0);
		double x1 = cx - radius * Math.cos(t1);
		double y1 = cy - radius * Math.sin(t1);
		// Each control point steps along the circle's tangent, (r sin t, −r cos t), forward from
		// the start and backward from the end.
		return new float[] {
				(float) x0, (float) y0,
				(float) (x0 + k * Math.sin(t0)), (float) (y0 - k * Math.cos(t0)),
				(float) (x1 - k * Math.sin(t1)), (float) (y1 + k * Math.cos(t1)),
				(float) x1, (float) y1 };
	}

	/**
	 * The text, cut and ended with "..." where it is longer (in paint's text size) than the arc of
	 * the given radius spanning leftDeg + rightDeg. Null gives "".
	 */
	public static String fitTextToArc(String text, Paint paint, int radius, float leftDeg, float rightDeg) {
		if (text == null) {
			return "";
		}
		// The room is the arc length r · θ; radius 200 with 30 + 30 degrees gives about 209
		// pixels.
		float room = (float) (radius * Math.toRadians(leftDeg + rightDeg));
		if (paint.measureText(text) <= room) {
			return text;
		}
		// Drops one character at a time from the end and measures each candidate with its "...",
		// so the first fit is the longest prefix that fits.
		for (int end = text.length() - 1; end > 0; end--) {
			String cut = text.substring(0, end) + "...";
			if (paint.measureText(cut) <= room) {
				return cut;
			}
		}
		// Reached when even one character plus "..." is wider than the room.
		return "";
	}

	/** Edge of a contact or media thumbnail, in pixels; a full picture gets twice the icon height. */
	public static int getBitmapSize(int iconHeightPx, boolean thumbnail) {
		// A 48-pixel icon gives a 96-pixel full picture.
		return thumbnail ? iconHeightPx : 2 * iconHeightPx;
	}

	public static void hideKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		// With no focused view there is no window token to hide the keyboard from, so nothing
		// happens.
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
