/*
 * Sets ChooseLanguage's static opened-from-settings flag before starting it. The flag must be set
 * before startActivity, because ChooseLanguage reads it to decide how to hand back the choice.
 */
package com.ixraro.curvemail.setup;

import android.content.Intent;
import android.view.View;

import com.ixraro.curvemail.activity.ChooseLanguage;

/**
 * Opens the language list; ChooseLanguage hands the choice back through GlobalSetup.saveLanguage,
 * so this screen stays open underneath.
 */
class LanguageClickListener implements View.OnClickListener {
	final GlobalSetup globalSetup;

	LanguageClickListener(GlobalSetup activity) {
		globalSetup = activity;
	}

	@Override
	public void onClick(View v) {
		ChooseLanguage.setOpenedFromSettings(true);
		globalSetup.startActivity(new Intent(globalSetup, ChooseLanguage.class));
	}
}
