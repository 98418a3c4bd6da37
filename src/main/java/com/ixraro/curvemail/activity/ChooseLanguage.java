/*
 * Shows one DotItem row per language on a curve view with tapping on and rotating and squeezing
 * off. The tapped index is kept in the static selectedLanguage. onBackPressed applies it: it
 * stores the id and title in the preferences, loads or clears the translation table, sets
 * Translator.languageId, and then goes on to the next screen.
 */
package com.ixraro.curvemail.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ixraro.curvemail.setup.GlobalSetup;
import com.ixraro.curvemail.util.Translator;
import com.ixraro.curvemail.view.item.DotItem;
import com.ixraro.curvemail.xmlstore.LanguageLoader;

/**
 * Language list on the curve view. A tap (LanguageSelectListener) applies the language and goes
 * on to the accounts list on a first start, or back to the settings screen that opened this one.
 * Every id except "en" has a file assets/languages/language_<id>.xml.
 */
public class ChooseLanguage extends BaseActivity {
	/**
	 * languageIds and languageTitles are parallel: index i of one belongs to index i of the other,
	 * so a new language goes into both at the same position.
	 */
	private static final String[] languageIds = { "en", "de" };
	private static final String[] languageTitles = { "English", "Deutsch" };

	/**
	 * Static, so the opener sets it before startActivity; it stays set for later openings until it
	 * is changed again.
	 */
	private static boolean openedFromSettings = false;
	/** Index of the tapped language; -1 until a row is tapped, so a plain back applies nothing. */
	static int selectedLanguage = -1;

	public static void setOpenedFromSettings(boolean fromSettings) {
		openedFromSettings = fromSettings;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset on every opening, so a choice from an earlier visit is not applied again when back
		// is pressed.
		selectedLanguage = -1;
		DotItem[] items = new DotItem[languageIds.length];
		for (int i = 0; i < items.length; i++) {
			items[i] = new DotItem();
			items[i].setAssets(getAssets());
			items[i].setType(7);
			items[i].setIndex(i);
			// Each row gets its own index and the total count, here 2.
			items[i].setItemCount(items.length);
			items[i].setTitle(languageTitles[i]);
		}
		curveView.setBenchmarkCurveRowHeight(60);
		curveView.setItemList(items);
		curveView.setCurveViewTitle(Translator.translate("Choose language"));
		curveView.setAllowFireTapEvent(true);
		curveView.setAllowRotate(false);
		curveView.setAllowSqueeze(false);
		curveView.setOnTouchCurveListener(new LanguageSelectListener(this));
	}

	@Override
	public void onBackPressed() {
		// With no row tapped (-1), nothing is stored or loaded, and the screen only finishes.
		if (selectedLanguage >= 0) {
			String id = languageIds[selectedLanguage];
			String title = languageTitles[selectedLanguage];
			preferencesEditor.putString(GlobalSetup.langIdKey, id);
			preferencesEditor.putString(GlobalSetup.langTitleKey, title);
			preferencesEditor.commit();
			// "en" has no language file, so the translation table is emptied instead of being
			// loaded.
			if (id.compareTo("en") != 0) {
				LanguageLoader.loadLanguage(getAssets(), id);
			} else {
				Translator.translations.clear();
			}
			Translator.languageId = id;
			// From the settings screen, GlobalSetup also records the choice. On a first start, the
			// accounts list is opened as the next screen.
			if (openedFromSettings) {
				GlobalSetup.saveLanguage(id, title);
			} else {
				startActivity(new Intent(this, EmailAccountsList.class));
			}
		}
		// Runs in every case, including a back with nothing chosen.
		finish();
	}
}
