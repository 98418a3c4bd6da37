/*
 * Lets the user edit app-wide appearance and notification silent-time settings, and stores them in
 * the default SharedPreferences. One static AppearanceSettings instance is shared by all the code
 * here: loadSettings fills it from preferences, the dialogs and click listeners change it, and
 * saveAndApply writes every field back. saveAndApply also pushes colors, font and language into
 * Translator's static state and redraws the labels. Views, the current activity and the editing
 * mode (color target, start or end time) are held in static fields as well, so onCreate must run
 * before saveAndApply or refreshLabels. Pressing Back reloads the stored values, publishes them to
 * MainActivity and opens the account list.
 */
package com.ixraro.curvemail.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ixraro.curvemail.AppearanceSettings;
import com.ixraro.curvemail.R;
import com.ixraro.curvemail.activity.EmailAccountsList;
import com.ixraro.curvemail.activity.MainActivity;
import com.ixraro.curvemail.listener.IntListener;
import com.ixraro.curvemail.util.Translator;
import com.ixraro.curvemail.widget.ColorPickerDialog;
import com.ixraro.curvemail.widget.IxraRoImageButton;
import com.ixraro.curvemail.xmlstore.LanguageLoader;
import com.ixraro.curvemail.util.MailUiHelper;

/**
 * Global appearance settings: language, font, colors, time format and
 * notification silent time.
 */
public class GlobalSetup extends Activity {
	/**
	 * Views are kept in static fields so the static saveAndApply and refreshLabels can reach them;
	 * all of them are assigned in onCreate. The swatch fields, the silent-time buttons and dialog
	 * have no private modifier, so they are visible to the whole package.
	 */
	private static IxraRoImageButton fontButton;
	private static TextView backgroundColorTitle;
	static ImageView backgroundColorSwatch;
	private static IxraRoImageButton backgroundColorButton;
	private static TextView textColorTitle;
	static ImageView textColorSwatch;
	private static IxraRoImageButton textColorButton;
	private static TextView highlightColorTitle;
	static ImageView highlightColorSwatch;
	private static IxraRoImageButton highlightColorButton;
	private static TextView highlightTextColorTitle;
	static ImageView highlightTextColorSwatch;
	private static IxraRoImageButton highlightTextColorButton;
	private static TextView borderColorTitle;
	static ImageView borderColorSwatch;
	private static IxraRoImageButton borderColorButton;
	private static TextView scrollbarColorTitle;
	static ImageView scrollbarColorSwatch;
	private static IxraRoImageButton scrollbarColorButton;
	private static TextView startColorTitle;
	static ImageView startColorSwatch;
	private static IxraRoImageButton startColorButton;
	private static TextView endColorTitle;
	static ImageView endColorSwatch;
	private static IxraRoImageButton endColorButton;
	public static final String iconSizeKey = "iconSize";
	static Dialog dialog;
	private static TextView hourFormatTitle;
	private static IxraRoImageButton hourFormatButton;
	private static TextView silentTimeTitle;
	private static CheckBox enableSilentTimeBox;
	private static TextView silentTimeStartTitle;
	static IxraRoImageButton silentTimeStartButton;
	private static TextView silentTimeEndTitle;
	static IxraRoImageButton silentTimeEndButton;
	private static ImageButton okButton;
	private static ImageButton cancelButton;
	
	/**
	 * Both arrays are indexed directly by a stored id: refreshLabels reads fontNames[fontId] and
	 * timeFormatNames[timeFormatId], and loadSettings caps the font id at 1 so it stays within the
	 * two names.
	 */
	private final static String [] fontNames = {"Sans", "Serif"};
	private final static String [] timeFormatNames = {"12 hours", "24 hours"};
	
	// 1 is background color, 2 text color, 3 high value color, 
	// 4 high text color, 5 border color, 6 scrollbar color,
	// 7 start color, 8 end color
	static int colorTarget = 0;

	/**
	 * A single shared instance. loadSettings overwrites its fields in place and returns this same
	 * object, so every caller, including MainActivity.themeSettings, holds a reference to it.
	 */
	static AppearanceSettings settings = new AppearanceSettings();;
	
	/**
	 * Set by showTimePicker and true while the start time is being chosen. It is kept static
	 * because the OK listener is built with only the activity and the picker.
	 */
	static boolean startTimeMode;
	static int tappedRow;
	
	/**
	 * These preference keys are shared by loadSettings and saveAndApply. Renaming one leaves any
	 * value saved under the old key unread, so the default is used instead.
	 */
	public static final String langTitleKey = "langTitle";
	public static final String langIdKey = "langID";
	
	public static final String fontIdKey = "fontID";
	public static final String colorBkKey = "colorBK";
	public static final String colorTextKey = "colorText";
	public static final String colorHighTextKey = "colorHighText";
	public static final String colorHighValueKey = "colorHighValue";
	public static final String colorBorderKey = "colorBorder";
	public static final String colorScrollBarKey = "colorScrollBar";
	public static final String colorStartKey = "colorStart";
	public static final String colorEndKey = "colorEnd";
	public static final String timeFormatIdKey = "timeFormatID";
	/**
	 * Stored as an int, 0 for enabled and 1 for disabled, so a missing key reads as enabled.
	 */
	public static final String enableSilentTimeKey = "enableSilentTime";
	public static final String startHoursKey = "startHours";
	public static final String startMinutesKey = "startMinutes";
	public static final String endHoursKey = "endHours";
	public static final String endMinutesKey = "endMinutes";

	/**
	 * Both are fetched again on every saveAndApply, using the activity field as the Context.
	 */
	protected static SharedPreferences prefs;
	protected static SharedPreferences.Editor prefsEditor;
	
	/**
	 * Set at the start of onCreate; saveAndApply, showTimeError and reloadSettings use it as their
	 * Context.
	 */
	static GlobalSetup activity;
	private IntListener changeListener = new SettingsChangeHandler(this);
	
	private static TextView languageTitle;
	private static IxraRoImageButton languageButton;
	
	private static TextView fontTitle;
	
	/**
	 * Reads every appearance value from the default preferences into the shared settings object
	 * and returns that object. Missing keys take the defaults shown, for example silent time
	 * enabled from 23:00 to 7:00 with time format 0, the 12-hour view.
	 */
	public static AppearanceSettings loadSettings(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		settings.setLanguageId(prefs.getString(langIdKey, ""));
		settings.setLanguageTitle(prefs.getString(langTitleKey, ""));
		
		settings.setFontId(prefs.getInt(fontIdKey, 0));
		// Only two font styles exist; clamp anything beyond to the last one
		if (settings.getFontId() >= 2) {
			// For example, a stored 5 becomes 1, the Serif entry of fontNames.
			settings.setFontId(1);
		}
		
		// Colors are stored as packed ARGB ints; any value with the top alpha bit set is negative as
		// a Java int.
		settings.setBackgroundColor(prefs.getInt(colorBkKey, AppearanceSettings.grayColor));
		// Defaults apply only when a key is absent; a stored value is used as it is, alpha
		// included.
		settings.setTextColor(prefs.getInt(colorTextKey, Color.BLACK));
		settings.setHighlightColor(prefs.getInt(colorHighValueKey, AppearanceSettings.primaryColor));
		settings.setHighlightTextColor(prefs.getInt(colorHighTextKey, AppearanceSettings.primaryColor));
		settings.setBorderColor(prefs.getInt(colorBorderKey, AppearanceSettings.primaryColor));
		settings.setScrollbarColor(prefs.getInt(colorScrollBarKey, Color.DKGRAY));
		settings.setStartColor(prefs.getInt(colorStartKey,
				AppearanceSettings.accentColor));
		settings.setEndColor(prefs.getInt(colorEndKey,
				AppearanceSettings.secondaryColor));

		settings.setTimeFormatId(prefs.getInt(timeFormatIdKey, 0));
		// 0 means silent time is enabled, 1 means disabled
		if (prefs.getInt(enableSilentTimeKey, 0) == 0) {
			settings.setSilentTimeEnabled(true);
			settings.setSilentStartHour(prefs.getInt(startHoursKey, 23));
			settings.setSilentStartMinute(prefs
					.getInt(startMinutesKey, 0));
			settings.setSilentEndHour(prefs.getInt(endHoursKey, 7));
			settings.setSilentEndMinute(prefs
					.getInt(endMinutesKey, 0));
		} else {
			// When silent time is disabled the four time fields are not read, so they keep
			// whatever values the shared object already held.
			settings.setSilentTimeEnabled(false);
		}
		
		return settings;
	}
	
	/**
	 * Updates only the language in the shared settings. saveAndApply then persists every field and
	 * restyles the window, so any other in-memory edits are written too; it depends on onCreate
	 * having set activity.
	 */
	public static void saveLanguage(String titleId, String title) {
		settings.setLanguageId(titleId);
		settings.setLanguageTitle(title);
		saveAndApply();
	}
	
	/**
	 * Builds its dialog on the static activity rather than this. isStart picks the start or end
	 * wording, and the button closes the dialog through DismissDialogListener.
	 */
	void showTimeError(boolean isStart) {
		String errorMessage = Translator.translate("Invalid start time");
		if (!isStart){
			errorMessage = Translator.translate("Invalid end time");
		}
		new AlertDialog.Builder(activity)
    	.setTitle(Translator.translate("Failed"))
    	.setMessage(errorMessage)
    	.setPositiveButton(
  		      "Return", new DismissDialogListener(this))
    	.show();
	};
	
	/**
	 * For a start time, true when hour:minute is at or after the stored end time; for an end time,
	 * true when it is at or before the stored start time. Equal times count as past the bound.
	 * With the end at 7:00, a start of 7:00 or 8:15 returns true and a start of 6:59 returns false.
	 */
	final boolean isPastTimeBound(boolean isStart, int hour, int minute) {
		// Starts false, so an hour on the near side of the bound returns false without the minutes
		// being checked.
		boolean result = false;
		if (isStart) {
			if (hour >= settings.getSilentEndHour()) {
				// A strictly later hour decides the result at once; only an equal hour compares
				// minutes. With the end at 7:30, a start of 8:00 is true by hour, 7:30 is true by
				// minute and 7:29 is false.
				if (hour != settings.getSilentEndHour()) {
					result = true;
				} else if (minute >= settings.getSilentEndMinute()){
					result = true;
				}
			}
		} else {
			// Mirror case for the end bound. With the start at 23:00, an end of 22:59 or 23:00
			// returns true and 23:01 returns false.
			if (hour <= settings.getSilentStartHour()) {
				if (hour != settings.getSilentStartHour()) {
					result = true;
				} else if (minute <= settings.getSilentStartMinute()) {
					result = true;
				}
			}
		}
		
		return result;
	};
	
	/**
	 * Opens a TimePicker dialog preset to the stored silent start or end time, with the prompt
	 * chosen to match.
	 */
	final void showTimePicker(boolean isStart) {
		startTimeMode = isStart;
		int hourVal, minuteVal;
		String promptStr;
		boolean is24;
		if (startTimeMode) {
			hourVal = settings.getSilentStartHour();
			minuteVal = settings.getSilentStartMinute();
			promptStr = Translator.translate("Choose start time:");
		} else {
			hourVal = settings.getSilentEndHour();
			minuteVal = settings.getSilentEndMinute();
			promptStr = Translator.translate("Choose end time:");
		}
		// Time format id 1 selects the 24-hour picker; 0 or any other value gives the 12-hour
		// view.
		if (settings.getTimeFormatId() == 1) {
			is24 = true;
		} else {
			is24 = false;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(promptStr);
		
		final TimePicker picker = new TimePicker(this);
		picker.setIs24HourView(is24);
		picker.setCurrentHour(hourVal);
		picker.setCurrentMinute(minuteVal);
		builder.setView(picker);
		
		// The OK listener is given the picker so it can read the chosen time; the cancel listener
		// gets only the activity.
		builder.setPositiveButton(Translator.translate("Ok"), new TimePickOkListener(this, picker));
		builder.setNegativeButton(Translator.translate("Cancel"), new TimePickCancelListener(this));
		
		AlertDialog alert = builder.create();
		
		alert.show();
		return;
	};
	
	/**
	 * Rewrites every label from the shared settings through Translator, so it must run after the
	 * settings are loaded and again after a language change. Color rows get only a title here; the
	 * color itself is shown by the swatch views.
	 */
	private static void refreshLabels() {
		
		languageTitle.setText(Translator.translate("Language:") + " " + settings.getLanguageTitle());
		// Font names are not passed through Translator, unlike the time format names below.
		fontTitle.setText(Translator.translate("Font:") + " " + fontNames[settings.getFontId()]);
		
		backgroundColorTitle.setText(Translator.translate("Background color:") + " ");
		textColorTitle.setText(Translator.translate("Text color:") + " ");
		highlightColorTitle.setText(Translator.translate("Highlighted color:") + " ");
		highlightTextColorTitle.setText(Translator.translate("Highlighted text color:") + " ");
		borderColorTitle.setText(Translator.translate("Separator line color:") + " ");
		scrollbarColorTitle.setText(Translator.translate("Scrollbar color:") + " ");
		startColorTitle.setText(Translator.translate("First color (Sliding/Squeezing actions):") + " ");
		endColorTitle.setText(Translator.translate("Second color (Sliding/Squeezing actions):") + " ");
		
		hourFormatTitle.setText(Translator.translate("Time format:") + " " +
				Translator.translate(timeFormatNames[settings.getTimeFormatId()]));
		silentTimeTitle.setText(Translator.translate("Enable notification silent time"));
		silentTimeStartTitle.setText(Translator.translate("Start time:") + " " +
				Translator.formatTime(settings, settings.getSilentStartHour(), settings.getSilentStartMinute()));
		silentTimeEndTitle.setText(Translator.translate("End time:") + " " +
				Translator.formatTime(settings, settings.getSilentEndHour(), settings.getSilentEndMinute()));
		return;
	}
	
	/**
	 * Persists the whole shared settings object and then applies it. commit writes synchronously;
	 * then colors and font are pushed into Translator, a language file is loaded if needed, the
	 * window is restyled and the labels are refreshed. Every step uses the static activity and
	 * views, so this works only once onCreate has run.
	 */
	static void saveAndApply() {
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		prefsEditor = prefs.edit();
		
		prefsEditor.putString(langIdKey, settings.getLanguageId());
		prefsEditor.putString(langTitleKey, settings.getLanguageTitle());
		prefsEditor.putInt(fontIdKey, settings.getFontId());
		prefsEditor.putInt(colorBkKey, settings.getBackgroundColor());
		prefsEditor.putInt(colorTextKey, settings.getTextColor());
		prefsEditor.putInt(colorHighValueKey, settings.getHighlightColor());
		prefsEditor.putInt(colorHighTextKey, settings.getHighlightTextColor());
		prefsEditor.putInt(colorBorderKey, settings.getBorderColor());
		prefsEditor.putInt(colorScrollBarKey, settings.getScrollbarColor());
		prefsEditor.putInt(colorStartKey, settings.getStartColor());
		prefsEditor.putInt(colorEndKey, settings.getEndColor());
		prefsEditor.putInt(timeFormatIdKey, settings.getTimeFormatId());
		// Times are written only while silent time is on; when it is off, the previously stored
		// times stay in preferences untouched.
		if (settings.isSilentTimeEnabled()) {
			prefsEditor.putInt(enableSilentTimeKey, 0);
			prefsEditor.putInt(startHoursKey, settings.getSilentStartHour());
			prefsEditor.putInt(startMinutesKey, settings.getSilentStartMinute());
			prefsEditor.putInt(endHoursKey, settings.getSilentEndHour());
			prefsEditor.putInt(endMinutesKey, settings.getSilentEndMinute());
		} else {
			prefsEditor.putInt(enableSilentTimeKey, 1);
		}
		prefsEditor.commit();
		
		// Split each color into its red, green and blue components
		Translator.backgroundRgb[0] = (settings.getBackgroundColor() >> 16) & 0xff;
		Translator.backgroundRgb[1] = (settings.getBackgroundColor() >> 8) & 0xff;
		Translator.backgroundRgb[2] = settings.getBackgroundColor() & 0xff;
		Translator.textRgb[0] = (settings.getTextColor() >> 16) & 0xff;
		Translator.textRgb[1] = (settings.getTextColor() >> 8) & 0xff;
		Translator.textRgb[2] = settings.getTextColor() & 0xff;
		Translator.highlightRgb[0] = (settings.getHighlightColor() >> 16) & 0xff;
		Translator.highlightRgb[1] = (settings.getHighlightColor() >> 8) & 0xff;
		Translator.highlightRgb[2] = settings.getHighlightColor() & 0xff;
		Translator.highlightTextRgb[0] = (settings.getHighlightTextColor() >> 16) & 0xff;
		Translator.highlightTextRgb[1] = (settings.getHighlightTextColor() >> 8) & 0xff;
		Translator.highlightTextRgb[2] = settings.getHighlightTextColor() & 0xff;
		Translator.borderRgb[0] = (settings.getBorderColor() >> 16) & 0xff;
		Translator.borderRgb[1] = (settings.getBorderColor() >> 8) & 0xff;
		Translator.borderRgb[2] = settings.getBorderColor() & 0xff;
		Translator.scrollBarRgb[0] = (settings.getScrollbarColor() >> 16) & 0xff;
		Translator.scrollBarRgb[1] = (settings.getScrollbarColor() >> 8) & 0xff;
		Translator.scrollBarRgb[2] = settings.getScrollbarColor() & 0xff;
		Translator.gradientStartRgb[0] = (settings.getStartColor() >> 16) & 0xff;
		Translator.gradientStartRgb[1] = (settings.getStartColor() >> 8) & 0xff;
		Translator.gradientStartRgb[2] = settings.getStartColor() & 0xff;
		Translator.gradientEndRgb[0] = (settings.getEndColor() >> 16) & 0xff;
		Translator.gradientEndRgb[1] = (settings.getEndColor() >> 8) & 0xff;
		Translator.gradientEndRgb[2] = settings.getEndColor() & 0xff;
		
		// The font id is set before updateFont so the font is rebuilt from the new choice.
		// highlightColor keeps the full ARGB value, unlike the split arrays.
		Translator.fontId = settings.getFontId();
		Translator.updateFont();
		Translator.highlightColor = settings.getHighlightColor();
		
		// English needs no file load. For any other id, the language file is loaded from assets
		// only when Translator.languageId is not the same String reference as the new id.
		if (settings.getLanguageId().compareTo("en") != 0) {
			if (Translator.languageId != settings.getLanguageId()) {
				LanguageLoader.loadLanguage(activity.getAssets(), settings.getLanguageId());
			}
		}
		// Assigned after the check so that the comparison above sees the previous language.
		// applyStyle then restyles the whole decor view with the new colors and font.
		Translator.languageId = settings.getLanguageId();
		Translator.applyStyle((ViewGroup) activity.getWindow().getDecorView());
		
		refreshLabels();

		return;
	}
	
	/**
	 * Single-choice dialog that preselects the current font id. Selection, OK and Cancel are each
	 * handled by a separate listener given this activity.
	 */
	final void showFontDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(Translator.translate("Choose font style:"));
		builder.setSingleChoiceItems(fontNames, settings.getFontId(), new FontSelectListener(this));
		builder.setPositiveButton(Translator.translate("Ok"), new FontOkListener(this));
		builder.setNegativeButton(Translator.translate("Cancel"), new FontCancelListener(this));
		
		AlertDialog alert = builder.create();
		
		alert.show();
		return;
	}
	
	/**
	 * colorTarget must be set before the call. A value of 0, or any value outside 1..8, starts the
	 * picker at color 0.
	 */
	final void showColorPicker() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int currentColor = 0;
		if (colorTarget == 1){
			currentColor = settings.getBackgroundColor();
		} else if (colorTarget == 2){
			currentColor = settings.getTextColor();
		} else if (colorTarget == 3){
			currentColor = settings.getHighlightColor();
		} else if (colorTarget == 4){
			currentColor = settings.getHighlightTextColor();
		} else if (colorTarget == 5){
			currentColor = settings.getBorderColor();
		} else if (colorTarget == 6){
			currentColor = settings.getScrollbarColor();
		} else if (colorTarget == 7){
			currentColor = settings.getStartColor();
		} else if (colorTarget == 8){
			currentColor = settings.getEndColor();
		}
		// The picked color is handed to ColorPickedListener, which receives this activity.
		Dialog colorDialog = new ColorPickerDialog(this, currentColor, new ColorPickedListener(this));
		
		
		colorDialog.show();
		return;
	}
	
	/**
	 * Works like the font dialog, but the option names pass through translateAll and the current
	 * time format id is preselected.
	 */
	final void showTimeFormatDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(Translator.translate("Choose time format:"));
		builder.setSingleChoiceItems(Translator.translateAll(timeFormatNames), settings.getTimeFormatId(), new TimeFormatSelectListener(this));
		builder.setPositiveButton(Translator.translate("Ok"), new TimeFormatOkListener(this));
		builder.setNegativeButton(Translator.translate("Cancel"), new TimeFormatCancelListener(this));
		
		AlertDialog alert = builder.create();
		
		alert.show();
		return;
	}
	
	/**
	 * Refills the shared settings from preferences, discarding in-memory edits not yet saved by
	 * saveAndApply. The silent-time hours are the exception while silent time is stored as
	 * disabled, because loadSettings skips them.
	 */
	public void reloadSettings() {
		loadSettings(activity);
	}
	
	
	@Override
	public void onBackPressed() {
		// Reloading here drops unsaved edits. The shared object is handed to MainActivity before
		// the account list opens, and finish removes this screen from the back stack.
		MainActivity.themeSettings = loadSettings(activity);
		
        Intent i = new Intent(this, EmailAccountsList.class);
        startActivity(i);

		finish();
		return;
	}
	
	/**
	 * Builds the screen in a fixed order: bind every view into the static fields, load the
	 * settings, fill the labels, swatches and checkbox, and only then attach the listeners.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.global_setup);
		// Must be set before Translator.init and before any static method here that uses activity.
		activity = this;
	
		Translator.init(activity);
		Typeface tf = Translator.typeface;
		// Only the title views get the typeface directly; applyStyle later restyles the whole
		// window.
		languageTitle = (TextView)findViewById(R.id.global_setup_title_language);
		languageTitle.setTypeface(tf);
		languageButton = (IxraRoImageButton)findViewById(R.id.global_setup_change_language);
		fontTitle = (TextView)findViewById(R.id.global_setup_title_font);
		fontButton = (IxraRoImageButton)findViewById(R.id.global_setup_change_font);
		backgroundColorTitle = (TextView)findViewById(R.id.global_setup_title_bk_color);
		backgroundColorTitle.setTypeface(tf);
		backgroundColorSwatch = (ImageView)findViewById(R.id.global_setup_show_bk_color);
		backgroundColorButton = (IxraRoImageButton)findViewById(R.id.global_setup_change_bk_color);
		textColorTitle = (TextView)findViewById(R.id.global_setup_title_text_color);
		textColorTitle.setTypeface(tf);
		textColorSwatch = (ImageView)findViewById(R.id.global_setup_show_text_color);
		textColorButton = (IxraRoImageButton)findViewById(R.id.global_setup_change_text_color);
		highlightColorTitle = (TextView)findViewById(R.id.global_setup_title_color);
		highlightColorTitle.setTypeface(tf);
		highlightColorSwatch = (ImageView)findViewById(R.id.global_setup_show_color);
		highlightColorButton = (IxraRoImageButton)findViewById(R.id.global_setup_change_color);
		highlightTextColorTitle = (TextView)findViewById(R.id.global_setup_title_high_text_color);
		highlightTextColorTitle.setTypeface(tf);
		highlightTextColorSwatch = (ImageView)findViewById(R.id.global_setup_show_high_text_color);
		highlightTextColorButton = (IxraRoImageButton)findViewById(R.id.global_setup_change_high_text_color);
		borderColorTitle = (TextView)findViewById(R.id.global_setup_title_border_color);
		borderColorTitle.setTypeface(tf);
		borderColorSwatch = (ImageView)findViewById(R.id.global_setup_show_border_color);
		borderColorButton = (IxraRoImageButton)findViewById(R.id.global_setup_change_border_color);
		scrollbarColorTitle = (TextView)findViewById(R.id.global_setup_title_scrollbar_color);
		scrollbarColorTitle.setTypeface(tf);
		scrollbarColorSwatch = (ImageView)findViewById(R.id.global_setup_show_scrollbar_color);
		scrollbarColorButton = (IxraRoImageButton)findViewById(R.id.global_setup_change_scrollbar_color);
		startColorTitle = (TextView)findViewById(R.id.global_setup_ss_start_color);
		startColorTitle.setTypeface(tf);
		startColorSwatch = (ImageView)findViewById(R.id.global_setup_show_ss_start_color);
		startColorButton = (IxraRoImageButton)findViewById(R.id.global_setup_change_ss_start_color);
		endColorTitle = (TextView)findViewById(R.id.global_setup_ss_end_color);
		endColorTitle.setTypeface(tf);
		endColorSwatch = (ImageView)findViewById(R.id.global_setup_show_ss_end_color);
		endColorButton = (IxraRoImageButton)findViewById(R.id.global_setup_change_ss_end_color);
		hourFormatTitle = (TextView)findViewById(R.id.global_setup_title_hour_format);
		hourFormatButton = (IxraRoImageButton)findViewById(R.id.global_setup_change_hour_format);
		silentTimeTitle = (TextView)findViewById(R.id.global_setup_title_silent_time);
		enableSilentTimeBox = (CheckBox)findViewById(R.id.global_setup_enable_silent_time);
		silentTimeStartTitle = (TextView)findViewById(R.id.global_setup_title_silent_time_start);
		silentTimeStartButton = (IxraRoImageButton)findViewById(R.id.global_setup_change_silent_time_start);
		silentTimeEndTitle = (TextView)findViewById(R.id.global_setup_title_silent_time_end);
		silentTimeEndButton = (IxraRoImageButton)findViewById(R.id.global_setup_change_silent_time_end);
		
		// Settings must be loaded before refreshLabels and the swatches read them.
		reloadSettings();
		
		refreshLabels();
		Translator.applyStyle((ViewGroup) getWindow().getDecorView());
		
		backgroundColorSwatch.setBackgroundColor(settings.getBackgroundColor());
		textColorSwatch.setBackgroundColor(settings.getTextColor());
		highlightColorSwatch.setBackgroundColor(settings.getHighlightColor());
		highlightTextColorSwatch.setBackgroundColor(settings.getHighlightTextColor());
		borderColorSwatch.setBackgroundColor(settings.getBorderColor());
		scrollbarColorSwatch.setBackgroundColor(settings.getScrollbarColor());
		startColorSwatch.setBackgroundColor(settings.getStartColor());
		endColorSwatch.setBackgroundColor(settings.getEndColor());
		
		// This state is set before the listeners are attached at the end, so setChecked here does
		// not fire SilentTimeCheckListener. The two time buttons are enabled only while the box is
		// checked.
		enableSilentTimeBox.setChecked(settings.isSilentTimeEnabled());
		silentTimeStartButton.setEnabled(settings.isSilentTimeEnabled());
		silentTimeEndButton.setEnabled(settings.isSilentTimeEnabled());
		
		// Uses the account setup bar's button ids. Only OK is shown; the cancel button is hidden.
		okButton = (ImageButton)findViewById(R.id.account_setup_right_button);
		okButton.setImageResource(R.drawable.ok);
		cancelButton = (ImageButton)findViewById(R.id.account_setup_left_button);
		cancelButton.setImageResource(R.drawable.cancel);
		cancelButton.setVisibility(View.GONE);
		
		// The crash handler is registered with this activity before any listener can run.
		MailUiHelper.setCrashHandler(new CrashHandler(this));
		
	    // Each control gets its own listener object bound to this activity.
	    okButton.setOnClickListener(new OkClickListener(this));
	    languageButton.setOnClickListener(new LanguageClickListener(this));
	    fontButton.setOnClickListener(new FontClickListener(this));
	    backgroundColorButton.setOnClickListener(new BackgroundColorClickListener(this));
	    textColorButton.setOnClickListener(new TextColorClickListener(this));
	    highlightColorButton.setOnClickListener(new HighlightColorClickListener(this));
	    highlightTextColorButton.setOnClickListener(new HighlightTextColorClickListener(this));
	    borderColorButton.setOnClickListener(new BorderColorClickListener(this));
	    scrollbarColorButton.setOnClickListener(new ScrollbarColorClickListener(this));
	    startColorButton.setOnClickListener(new StartColorClickListener(this));
	    endColorButton.setOnClickListener(new EndColorClickListener(this));
	    hourFormatButton.setOnClickListener(new HourFormatClickListener(this));
	    enableSilentTimeBox.setOnCheckedChangeListener(new SilentTimeCheckListener(this));
	    silentTimeStartButton.setOnClickListener(new SilentTimeStartClickListener(this));
	    silentTimeEndButton.setOnClickListener(new SilentTimeEndClickListener(this));
		
	}

}
