/*
 * Shows the translated about layout and hands the close button and the crash handler to listener
 * classes that get this activity. Back starts the accounts list and then finishes, so this screen
 * does not stay under it.
 */
package com.ixraro.curvemail.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import com.ixraro.curvemail.R;
import com.ixraro.curvemail.util.Translator;
import com.ixraro.curvemail.util.MailUiHelper;

/**
 * About screen: app name, version, web site and patent note, with a close button. Leaving it
 * opens the accounts list again, which finished itself when it opened this screen.
 */
public class AboutUs extends Activity {

	AboutUs activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature can only be requested before setContentView, so this call stays above
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_us);
		activity = this;

		findViewById(R.id.about_close).setOnClickListener(new AboutUsBackListener(this));
		// This runs after setContentView, because the decor view only holds the layout's views
		// once it is set.
		Translator.translateViews((ViewGroup) getWindow().getDecorView());
		MailUiHelper.setCrashHandler(new AboutUsExceptionHandler(this));
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, EmailAccountsList.class));
		finish();
	}
}
