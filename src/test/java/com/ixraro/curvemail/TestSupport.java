/*
 * Gives every test the same known start. reset clears static state. startMail and account create a
 * GreenMail server and users that match stored accounts. storeAccounts writes those accounts where
 * the app loads them, and startService creates the background service. next builds the screen the
 * app asked for, and waitFor runs the main looper in step with real time until a background result
 * shows.
 */
package com.ixraro.curvemail;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.ixraro.curvemail.activity.MainActivity;
import com.ixraro.curvemail.background.CheckEmailsService;
import com.ixraro.curvemail.util.Translator;
import com.ixraro.curvemail.xmlstore.AccountSettingsStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the tests: the mail server (GreenMail on loopback, free ports), accounts stored
 * the way the setup screens store them, the service, the screens the app opens, and waiting for
 * background threads.
 */
public final class TestSupport {

	/** Clears the app-wide statics a previous test left, and stores English as the language. */
	public static void reset() {
		// These statics outlive a test, so leaving them set would hand the next test the previous
		// accounts and service.
		MainActivity.accounts = null;
		MainActivity.emailService = null;
		MainActivity.isChecking.set(false);
		Translator.translations.clear();
		// The language is set both in Translator and in the stored preferences, so toasts and
		// titles come out in English and match the strings the tests assert.
		Translator.languageId = "en";
		// commit writes synchronously, so the preference is in place before any screen reads it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("langID", "en").putString("langTitle", "English").commit();
	}

	/** SMTP, POP3 and IMAP on free ports of 127.0.0.1 (an SSL test adds @ConscryptMode(OFF) and starts ServerSetupTest.ALL itself). */
	public static GreenMail startMail() {
		GreenMail mail = new GreenMail(ServerSetup.dynamicPort(ServerSetupTest.SMTP_POP3_IMAP));
		mail.start();
		return mail;
	}

	/**
	 * An account of GreenMail user `login` (address login@localhost, password "secret") as the
	 * wizard stores it: plain security, mail server 127.0.0.1.
	 */
	public static Account account(GreenMail mail, String login, boolean pop3) {
		String email = login + "@localhost";
		// The GreenMail user logs in with the bare login rather than the address, which is why the
		// incoming and outgoing users below are set to login.
		mail.setUser(email, login, "secret");
		Account account = new Account();
		account.setEmailAddress(email);
		account.setPassword("secret");
		account.setDomain("localhost");
		account.setAccountTitle(login);
		account.setIncomingUser(login);
		account.setIncomingPassword("secret");
		account.setIncomingHost("127.0.0.1");
		account.setPop3(pop3);
		// The incoming port follows the protocol: the POP3 server's port when pop3 is set, the
		// IMAP server's otherwise.
		account.setIncomingPort(pop3 ? mail.getPop3().getPort() : mail.getImap().getPort());
		account.setOutgoingUser(login);
		account.setOutgoingPassword("secret");
		account.setOutgoingHost("127.0.0.1");
		account.setOutgoingPort(mail.getSmtp().getPort());
		account.setCheckInterval(-1);
		account.setDownloadCount(50);
		account.setAutoSync(false);
		account.setSyncing(true);
		return account;
	}

	/** Makes the accounts the app's stored accounts, as if set up earlier. */
	public static void storeAccounts(Account... accounts) {
		// Both the static list and the private accounts file are set, so code that reads either
		// sees the same accounts; a test can set the static back to null to make the app load from
		// the file.
		MainActivity.accounts = new CopyOnWriteArrayList<Account>(accounts);
		new AccountSettingsStore(RuntimeEnvironment.getApplication()).saveAccounts(MainActivity.accounts, null);
	}

	/**
	 * Creates the service as the device would after startService, and waits for its content
	 * scanners and for its first task to load the stored accounts when none were loaded.
	 */
	public static CheckEmailsService startService() throws InterruptedException {
		MainActivity.isChecking.set(true);
		// Only onCreate runs here; no start command is delivered.
		CheckEmailsService service = Robolectric.buildService(CheckEmailsService.class).create().get();
		// getAllStackTraces is a snapshot of the live threads, so a scanner thread that already
		// finished is simply absent; joining the others waits until their scans are done.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("Check media")) {
				thread.join();
			}
		}
		// Returns at once when storeAccounts already set the static list; otherwise waits for the
		// service to load it from the file.
		waitFor(() -> MainActivity.accounts != null);
		return service;
	}

	/** Builds and shows the screen that `from` started last. */
	public static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// getNextStartedActivity takes the intent out of the queue, so each call returns a screen
		// started after the one returned before.
		assertTrue("no screen was started", intent != null);
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	/** Runs the main looper, its clock keeping pace with real time, until `done` holds, for at most 20 seconds. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			// Fails the test with "timed out" once 20,000 ms of wall time pass without done
			// holding.
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Advancing the looper's clock by 50 ms and then sleeping 50 ms keeps the simulated
			// clock near real time, so delayed posts from background threads come due about when
			// they would on a device.
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
		// One more pass runs whatever the final step posted, even when done held at the first
		// check and the loop never ran.
		ShadowLooper.idleMainLooper();
	}
}
