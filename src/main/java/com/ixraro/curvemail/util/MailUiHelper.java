/*
 * Static helpers shared by the setup screens. setCrashHandler installs a screen's handler for
 * uncaught exceptions, and that handler can call passOnCrash to forward to the handler captured
 * when this class loaded. saveCredentials writes the last address and password to the default
 * shared preferences. openMainScreen replaces the setup screen with a list screen, and
 * indexToSecurity and securityToIndex map spinner positions to SecurityType values and back.
 */
package com.ixraro.curvemail.util;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.widget.EditText;

import com.ixraro.curvemail.SecurityType;
import com.ixraro.curvemail.activity.EmailAccountsList;
import com.ixraro.curvemail.activity.EmailMessagesList;

/**
 * Helpers shared by the account setup screens: remembered credentials, the way back to the lists
 * and the security type spinner; and the screens' handler of uncaught exceptions.
 */
public class MailUiHelper {

	/**
	 * The handler the platform had set before the app's own ones, which are all set through
	 * setCrashHandler and so after this class has read it.
	 */
	private static Thread.UncaughtExceptionHandler platformHandler = Thread.getDefaultUncaughtExceptionHandler();

	/** Makes a screen's handler the default for uncaught exceptions in place of the one before it. */
	public static void setCrashHandler(Thread.UncaughtExceptionHandler handler) {
		// Calling this method loads the class first, so platformHandler has already captured the
		// previous default before it is replaced here.
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}

	/** Hands an uncaught exception on to the platform's handler, which reports it and ends the app. */
	public static void passOnCrash(Thread thread, Throwable ex) {
		// With no earlier handler, the exception goes no further.
		if (platformHandler != null) {
			platformHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * Spinner entries; the index is 0 for no security, 1 for SSL and 2 for TLS, as in the port
	 * tables. Only the first entry is translated.
	 */
	public static final String[] SECURITY_NAMES = { "None", "SSL", "TLS" };

	/**
	 * Remembers the last typed address and password; SetupFirst offers them for a new account.
	 */
	public static void saveCredentials(Activity activity, String userName, String password) {
		// commit writes synchronously on the calling thread and its success flag is ignored; the
		// password is stored as given.
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putString("prevUserName", userName)
				.putString("prevPwd", password)
				.commit();
	}

	/**
	 * Leaves the setup screen: to the accounts list for a new account, otherwise back to the
	 * messages list of the edited account.
	 */
	public static void openMainScreen(Activity activity, boolean accountsList, boolean checkOnStart) {
		Intent intent;
		if (accountsList) {
			// The flag is static on EmailAccountsList and is set before the activity starts, so it
			// is already in place when the new screen comes up.
			EmailAccountsList.setCheckOnStart(checkOnStart);
			intent = new Intent(activity, EmailAccountsList.class);
		} else {
			intent = new Intent(activity, EmailMessagesList.class);
		}
		activity.startActivity(intent);
		// finish removes the setup screen, so Back from the list does not return to it.
		activity.finish();
	}

	public static void setPasswordVisible(EditText field, boolean visible) {
		// Both branches keep the text class and switch only the variation, between shown and
		// masked characters.
		if (visible) {
			field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}

	public static SecurityType indexToSecurity(int index) {
		// Any index other than 0 or 1, out-of-range values included, maps to TLS.
		return index == 0 ? SecurityType.NO_SECURITY : (index == 1 ? SecurityType.SSL : SecurityType.TLS);
	}

	public static int securityToIndex(SecurityType security) {
		// Null and any value not listed give 2, the TLS position.
		return security == SecurityType.NO_SECURITY ? 0 : (security == SecurityType.SSL ? 1 : 2);
	}
}
