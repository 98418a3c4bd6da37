/*
 * Launcher screen that loads saved preferences into the static Translator settings, namely the
 * language, colors and font, and then applies the styles. It opens the account list when a
 * language was saved and the language chooser otherwise, finishing itself in both cases. It also
 * installs a crash handler. Its static fields hold state shared across the app: the email service,
 * two schedulers, the busy flags, the account lists, and accountsLock, which is held while
 * accounts are saved.
 */
package com.ixraro.curvemail.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;

import com.ixraro.curvemail.Account;
import com.ixraro.curvemail.AppearanceSettings;
import com.ixraro.curvemail.background.CheckEmailsService;
import com.ixraro.curvemail.util.InputValidator;
import com.ixraro.curvemail.util.Translator;
import com.ixraro.curvemail.xmlstore.LanguageLoader;
import com.ixraro.curvemail.util.MailUiHelper;

import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		activity = this;
		// load visual appearance settings
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// load current language settings
		String languageID = preferences.getString("langID", "");
		// languageId is stored even when blank; a blank value sends the user to ChooseLanguage
		// below.
		Translator.languageId = languageID;

		// Language data is loaded from the assets for any saved ID other than en.
		if (languageID != null && languageID.compareTo("en") != 0) {
			LanguageLoader.loadLanguage(getAssets(), languageID);
		}

		int colorRgb = preferences.getInt("colorBK", 0xffaaaaaa);

		// Each packed ARGB int is split into red, green and blue bytes, and alpha is dropped:
		// 0xff006699 gives 0x00, 0x66 and 0x99.
		Translator.backgroundRgb[0] = (colorRgb >> 16) & 0xFF;
		Translator.backgroundRgb[1] = (colorRgb >> 8) & 0xFF;
		Translator.backgroundRgb[2] = (colorRgb) & 0xFF;

		colorRgb = preferences.getInt("colorText", 0xff000000);
		Translator.textRgb[0] = (colorRgb >> 16) & 0xFF;
		Translator.textRgb[1] = (colorRgb >> 8) & 0xFF;
		Translator.textRgb[2] = (colorRgb) & 0xFF;

		// The highlight color is also kept whole in highlightColor, besides its RGB parts.
		Translator.highlightColor = preferences.getInt("colorHighValue", 0xff006699);
		Translator.highlightRgb[0] = (Translator.highlightColor >> 16) & 0xFF;
		Translator.highlightRgb[1] = (Translator.highlightColor >> 8) & 0xFF;
		Translator.highlightRgb[2] = (Translator.highlightColor) & 0xFF;
		colorRgb = preferences.getInt("colorHighText", 0xff006699);
		Translator.highlightTextRgb[0] = (colorRgb >> 16) & 0xFF;
		Translator.highlightTextRgb[1] = (colorRgb >> 8) & 0xFF;
		Translator.highlightTextRgb[2] = (colorRgb) & 0xFF;

		colorRgb = preferences.getInt("colorBorder", 0xff006699);
		Translator.borderRgb[0] = (colorRgb >> 16) & 0xFF;
		Translator.borderRgb[1] = (colorRgb >> 8) & 0xFF;
		Translator.borderRgb[2] = (colorRgb) & 0xFF;

		colorRgb = preferences.getInt("colorScrollBar", 0xff444444);
		Translator.scrollBarRgb[0] = (colorRgb >> 16) & 0xFF;
		Translator.scrollBarRgb[1] = (colorRgb >> 8) & 0xFF;
		Translator.scrollBarRgb[2] = (colorRgb) & 0xFF;

		colorRgb = preferences.getInt("colorStart", AppearanceSettings.accentColor);
		Translator.gradientStartRgb[0] = (colorRgb >> 16) & 0xFF;
		Translator.gradientStartRgb[1] = (colorRgb >> 8) & 0xFF;
		Translator.gradientStartRgb[2] = (colorRgb) & 0xFF;

		colorRgb = preferences.getInt("colorEnd", AppearanceSettings.secondaryColor);
		Translator.gradientEndRgb[0] = (colorRgb >> 16) & 0xFF;
		Translator.gradientEndRgb[1] = (colorRgb >> 8) & 0xFF;
		Translator.gradientEndRgb[2] = (colorRgb) & 0xFF;

		Translator.fontId = preferences.getInt("fontID", 0);
		// applyStyles runs only after every color and the font ID have been set.
		Translator.applyStyles();

		// show the list of accounts
		if (InputValidator.isNotBlank(languageID)) {
			// If starting the account list throws, the error is ignored and this activity stays
			// open.
			try {
				Intent intent = new Intent(this, EmailAccountsList.class);
				startActivity(intent);
				this.finish();
			} catch (Exception ex) {
			}
		} else {
			// load language setup activity
			ChooseLanguage.setOpenedFromSettings(false);
			Intent intent = new Intent(this, ChooseLanguage.class);
			startActivity(intent);
			this.finish();
		}
		// Installed on both branches; calling finish() above does not end onCreate.
		MailUiHelper.setCrashHandler(new MainActivityExceptionHandler(this));
	}

	public static CheckEmailsService emailService;
	public static final long DEFAULT_INTERVAL = 10;
	public static ScheduledExecutorService checkScheduler;
	public static ScheduledExecutorService sendScheduler;

	/**
	 * Atomic, so background threads and the UI can read and set these flags without a lock.
	 */
	public static AtomicBoolean isChecking = new AtomicBoolean(false);
	public static AtomicBoolean isSending = new AtomicBoolean(false);

	public static ReentrantLock accountsLock = new ReentrantLock();
	/**
	 * CopyOnWriteArrayList lets one thread iterate while another adds, without
	 * ConcurrentModificationException; accountsLock is still taken when the list is saved.
	 */
	public static CopyOnWriteArrayList<Account> accounts;
	public static CopyOnWriteArrayList<Account> importedAccounts;

	public static AppearanceSettings themeSettings = null;
	public static CopyOnWriteArrayList pendingList = new CopyOnWriteArrayList<>();
	public static boolean activityStarted = false;
	public static boolean settingsLoaded = false;
	public static Date lastCheckTime;

	MainActivity activity;
}
