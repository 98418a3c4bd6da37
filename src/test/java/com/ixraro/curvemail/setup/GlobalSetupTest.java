/*
 * Drives the appearance settings screen in Robolectric the way a user does: each test reaches it
 * from MainActivity through the accounts list's lower-right tap. It then clicks buttons and works
 * the dialogs they open. Each change is checked in three places: the default SharedPreferences,
 * the screen's labels and swatches, and the static fields of Translator that other screens paint
 * with. Those fields and the preferences outlive a single test, so tearDown puts back English and
 * the default look. The last test draws the accounts list into a bitmap and reads its centre
 * pixel.
 */
package com.ixraro.curvemail.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ixraro.curvemail.R;
import com.ixraro.curvemail.TestSupport;
import com.ixraro.curvemail.activity.ChooseLanguage;
import com.ixraro.curvemail.activity.EmailAccountsList;
import com.ixraro.curvemail.activity.MainActivity;
import com.ixraro.curvemail.util.Translator;
import com.ixraro.curvemail.view.Gestures;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The appearance settings, opened from the accounts list as a user does. */
@RunWith(RobolectricTestRunner.class)
public class GlobalSetupTest {
	/**
	 * The app's default preferences, fetched again in each setUp; tests read stored values from it
	 * and tearDown empties it.
	 */
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		TestSupport.reset();
		// Fetched after the reset so every test reads the same preferences object the settings
		// screen writes to.
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Leaves the default look (colours, font, English) to the test classes that run next in this JVM. */
	@After
	public void tearDown() {
		// Clearing drops every stored colour, font and time setting, and the language is put back
		// as "en". commit writes at once rather than in the background, so the MainActivity
		// created next already sees these values.
		prefs.edit().clear().putString(GlobalSetup.langIdKey, "en").commit();
		Robolectric.buildActivity(MainActivity.class).create();
		// Empties the loaded translations so strings loaded here, such as the German ones from the
		// language test, do not carry into later tests.
		Translator.translations.clear();
	}

	/** Start, accounts list, settings icon (lower right). */
	private GlobalSetup openSettings() throws Exception {
		// setup() runs create, start and resume; TestSupport.next then returns the activity
		// MainActivity started, which the cast expects to be the accounts list.
		Activity list = TestSupport.next(Robolectric.buildActivity(MainActivity.class).setup().get());
		Gestures.tapLowerRight(((EmailAccountsList) list).curveView);
		// The settings icon starts GlobalSetup from the list, so the next started activity is
		// taken and cast to it.
		return (GlobalSetup) TestSupport.next(list);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Collects, depth first and in child order, every view of the given type under view into found
	 * and returns that same list. A matching ViewGroup is added without searching its children.
	 * pickColor relies on the child order to tell the sliders apart.
	 */
	private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				find(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
		return found;
	}

	/** Opens a colour's picker, sets the sliders and presses its Ok button. */
	private static void pickColor(Activity setup, int button, int red, int green, int blue) {
		setup.findViewById(button).performClick();
		// The picker is taken as the latest dialog Robolectric has seen, so this must follow the
		// click directly.
		View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		List<SeekBar> bars = find(picker, SeekBar.class, new ArrayList<SeekBar>());
		// The first three SeekBars in layout order are taken as red, green and blue.
		bars.get(0).setProgress(red);
		bars.get(1).setProgress(green);
		bars.get(2).setProgress(blue);
		// The first Button in the picker is taken as Ok. No looper idle follows, so callers'
		// assertions expect the colour to be stored and painted during this click.
		find(picker, Button.class, new ArrayList<Button>()).get(0).performClick();
	}

	/** Presses the dialog's Ok (its listener runs from the main looper). */
	private static void ok(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the queued click handler now; without it the preference and label would still hold
		// their old values when the caller asserts.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void opensFromAccountsListWithCurrentSettings() throws Exception {
		GlobalSetup setup = openSettings();
		// Expected defaults: English, Sans, a 12-hour clock and quiet hours from 11 PM to 7 AM.
		assertEquals("Language: English", text(setup, R.id.global_setup_title_language));
		assertEquals("Font: Sans", text(setup, R.id.global_setup_title_font));
		assertEquals("Time format: 12 hours", text(setup, R.id.global_setup_title_hour_format));
		assertEquals("Start time: 11:00 PM", text(setup, R.id.global_setup_title_silent_time_start));
		assertEquals("End time: 7:00 AM", text(setup, R.id.global_setup_title_silent_time_end));
		// each swatch shows the colour the screens paint with
		int[] swatches = { R.id.global_setup_show_bk_color, R.id.global_setup_show_text_color, R.id.global_setup_show_color,
				R.id.global_setup_show_high_text_color, R.id.global_setup_show_border_color, R.id.global_setup_show_scrollbar_color,
				R.id.global_setup_show_ss_start_color, R.id.global_setup_show_ss_end_color };
		// Same order as swatches, each entry a red, green, blue triple; the third swatch
		// (show_color) pairs with highlightRgb.
		int[][] painted = { Translator.backgroundRgb, Translator.textRgb, Translator.highlightRgb, Translator.highlightTextRgb,
				Translator.borderRgb, Translator.scrollBarRgb, Translator.gradientStartRgb, Translator.gradientEndRgb };
		for (int i = 0; i < swatches.length; i++) {
			// The message carries i + 1, so a failure names the swatch by its place in the list.
			assertEquals("colour " + (i + 1), Color.rgb(painted[i][0], painted[i][1], painted[i][2]),
					((ColorDrawable) setup.findViewById(swatches[i]).getBackground()).getColor());
		}
	}

	@Test
	public void pickedColourIsStoredAndPainted() throws Exception {
		GlobalSetup setup = openSettings();
		// A scroll-bar pick of 10, 200, 30 must reach the preference, the swatch and
		// Translator.scrollLineColor.
		pickColor(setup, R.id.global_setup_change_scrollbar_color, 10, 200, 30);
		assertEquals(Color.rgb(10, 200, 30), prefs.getInt(GlobalSetup.colorScrollBarKey, 0));
		assertEquals(Color.rgb(10, 200, 30), ((ColorDrawable) setup.findViewById(R.id.global_setup_show_scrollbar_color).getBackground()).getColor());
		assertEquals(Color.rgb(10, 200, 30), Color.rgb(Translator.scrollLineColor[0], Translator.scrollLineColor[1], Translator.scrollLineColor[2]));
		// The background pick is checked against Translator.curveColor rather than backgroundRgb.
		pickColor(setup, R.id.global_setup_change_bk_color, 200, 40, 40);
		assertEquals(Color.rgb(200, 40, 40), prefs.getInt(GlobalSetup.colorBkKey, 0));
		assertEquals(Color.rgb(200, 40, 40), Color.rgb(Translator.curveColor[0], Translator.curveColor[1], Translator.curveColor[2]));
	}

	@Test
	public void fontIsStoredAndApplied() throws Exception {
		GlobalSetup setup = openSettings();
		setup.findViewById(R.id.global_setup_change_font).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 is expected to be Serif, with item 0 the default Sans.
		shadowOf(dialog).clickOnItem(1);
		ok(dialog);
		assertEquals(1, prefs.getInt(GlobalSetup.fontIdKey, 0));
		// assertSame requires the platform's shared SERIF instance itself, not merely an equal
		// typeface.
		assertSame(Typeface.SERIF, Translator.typeface);
		assertEquals("Font: Serif", text(setup, R.id.global_setup_title_font));
	}

	@Test
	public void timeFormatIsStored() throws Exception {
		GlobalSetup setup = openSettings();
		setup.findViewById(R.id.global_setup_change_hour_format).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 is the 24-hour format, so the default 11 PM start must redraw as 23:00 without
		// reopening the screen.
		shadowOf(dialog).clickOnItem(1);
		ok(dialog);
		assertEquals(1, prefs.getInt(GlobalSetup.timeFormatIdKey, 0));
		assertEquals("Start time: 23:00", text(setup, R.id.global_setup_title_silent_time_start));
	}

	@Test
	public void silentTimeEndAfterStartIsRefusedAndOneBeforeIsStored() throws Exception {
		GlobalSetup setup = openSettings();
		setup.findViewById(R.id.global_setup_change_silent_time_end).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		TimePicker time = find(picker.getWindow().getDecorView(), TimePicker.class, new ArrayList<TimePicker>()).get(0);
		// 23:30 is expected to be refused with an error dialog, leaving the stored end hour and
		// its label unchanged.
		time.setHour(23);
		time.setMinute(30);
		ok(picker);
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Invalid end time", shadowOf(error).getMessage().toString());
		// The default of 7 lets this pass whether the key was never written or still holds 7.
		assertEquals(7, prefs.getInt(GlobalSetup.endHoursKey, 7));
		assertEquals("End time: 7:00 AM", text(setup, R.id.global_setup_title_silent_time_end));
		setup.findViewById(R.id.global_setup_change_silent_time_end).performClick();
		picker = ShadowAlertDialog.getLatestAlertDialog();
		time = find(picker.getWindow().getDecorView(), TimePicker.class, new ArrayList<TimePicker>()).get(0);
		// 6:30 is accepted. Only the hour is read back from preferences; the minutes show in the
		// label.
		time.setHour(6);
		time.setMinute(30);
		ok(picker);
		assertEquals(6, prefs.getInt(GlobalSetup.endHoursKey, 7));
		assertEquals("End time: 6:30 AM", text(setup, R.id.global_setup_title_silent_time_end));
	}

	@Test
	public void languageSwitchedThroughChooseLanguage() throws Exception {
		GlobalSetup setup = openSettings();
		setup.findViewById(R.id.global_setup_change_language).performClick();
		ChooseLanguage choose = (ChooseLanguage) TestSupport.next(setup);
		// Row 1 is expected to be German. The tap alone must finish ChooseLanguage, store "de",
		// load the German strings and relabel the settings screen that is still open.
		Gestures.tapRow(choose.curveView, 1);
		assertTrue(choose.isFinishing());
		assertEquals("de", prefs.getString(GlobalSetup.langIdKey, ""));
		assertEquals("Sprache wählen", Translator.translate("Choose language"));
		assertEquals("Sprache: Deutsch", text(setup, R.id.global_setup_title_language));
	}

	/** Done when: new background colour, back to the accounts list, which shows it. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void accountsListShowsNewColourAfterBack() throws Exception {
		GlobalSetup setup = openSettings();
		pickColor(setup, R.id.global_setup_change_bk_color, 30, 160, 60);
		// The right button leaves the settings; TestSupport.next returns the accounts list it
		// starts.
		setup.findViewById(R.id.account_setup_right_button).performClick();
		EmailAccountsList list = (EmailAccountsList) TestSupport.next(setup);
		View screen = list.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The PNG is only written out to be looked at; the assertion reads the in-memory bitmap.
		try (FileOutputStream out = new FileOutputStream(new File("target/settings-back.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// the middle of the screen lies on the band
		assertEquals(Color.rgb(30, 160, 60), bitmap.getPixel(screen.getWidth() / 2, screen.getHeight() / 2));
	}
}
