/*
 * Runs the start screen, the accounts list and the About screen under Robolectric against a
 * GreenMail server started fresh for each test. After taps and drags it checks the list's rows,
 * the toasts, the stored files and the server mailboxes. Each test begins with TestSupport.reset
 * and follows the screens the app opens with TestSupport.next. The list draws its rows on a
 * CurveView, so title, rows, field and call read its private fields and row methods by reflection.
 */
package com.ixraro.curvemail.activity;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.view.View;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.ixraro.curvemail.Account;
import com.ixraro.curvemail.EmailMessage;
import com.ixraro.curvemail.R;
import com.ixraro.curvemail.TestSupport;
import com.ixraro.curvemail.setup.SetupFirst;
import com.ixraro.curvemail.util.MailFolder;
import com.ixraro.curvemail.util.MailUiHelper;
import com.ixraro.curvemail.util.Translator;
import com.ixraro.curvemail.view.CurveView;
import com.ixraro.curvemail.view.Gestures;
import com.ixraro.curvemail.view.item.ContactItem;
import com.ixraro.curvemail.xmlstore.AccountSettingsStore;
import com.ixraro.curvemail.xmlstore.MessageStore;
import com.ixraro.curvemail.xmlstore.RecentContactStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** First start and language, the accounts list, deleting an account or its mail, About. */
@RunWith(RobolectricTestRunner.class)
public class AccountsListTest {

	private GreenMail mail;

	@Before
	public void setUp() {
		TestSupport.reset();
		mail = TestSupport.startMail();
	}

	@After
	public void tearDown() {
		// Stopping the server frees its ports before the next test starts another.
		mail.stop();
	}

	@Test
	public void firstStartPicksLanguageAndLaterStartsKeepIt() throws Exception {
		// Clearing the preferences undoes the English that reset stored, so MainActivity treats
		// this as a first start and opens the language chooser.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
		BaseActivity choose = (BaseActivity) TestSupport.next(Robolectric.buildActivity(MainActivity.class).setup().get());
		assertTrue(choose instanceof ChooseLanguage);
		// Row 1 of the chooser is German, as the stored "de" and the translated title below show.
		Gestures.tapRow(choose.curveView, 1);

		assertEquals("de", PreferenceManager.getDefaultSharedPreferences(choose).getString("langID", ""));
		BaseActivity list = (BaseActivity) TestSupport.next(choose);
		assertEquals("E-Mail-Konten", title(list.curveView));

		// a later start goes straight to the list, in the stored language
		Translator.translations.clear();
		list = (BaseActivity) TestSupport.next(Robolectric.buildActivity(MainActivity.class).setup().get());
		assertEquals("E-Mail-Konten", title(list.curveView));
	}

	@Test
	public void uncaughtExceptionsGoOnToThePlatformHandler() throws Exception {
		final List<Throwable> reported = new ArrayList<Throwable>();
		// the platform's handler, as the app found it
		Field platformHandler = MailUiHelper.class.getDeclaredField("platformHandler");
		platformHandler.setAccessible(true);
		Object platform = platformHandler.get(null);
		// The recorder stands in for the platform handler, so an exception the app's handler
		// forwards is collected instead of ending the run.
		platformHandler.set(null, (Thread.UncaughtExceptionHandler) (thread, ex) -> reported.add(ex));
		try {
			SetupFirst.setAccount(new Account());
			for (Class<? extends android.app.Activity> screen : Arrays.asList(MainActivity.class, SetupFirst.class)) {
				Robolectric.buildActivity(screen).setup();
				// A fresh thread has no handler of its own, so its exception reaches the default
				// handler that the screen's setup left in place.
				Thread thread = new Thread(() -> { throw new IllegalStateException(screen.getSimpleName()); });
				thread.start();
				thread.join();
			}
			// One report per screen, in the order the screens were built.
			assertEquals("MainActivity", reported.get(0).getMessage());
			assertEquals("SetupFirst", reported.get(1).getMessage());
		} finally {
			// Restoring the real handler in finally keeps later tests from losing uncaught
			// exceptions into this list.
			platformHandler.set(null, platform);
		}
	}

	@Test
	public void storedAccountsAreLoadedIntoTheList() throws Exception {
		TestSupport.storeAccounts(TestSupport.account(mail, "ann", false), TestSupport.account(mail, "bob", true));
		// Nulling the static list makes the screen read the accounts back from the file
		// storeAccounts wrote, which tests the stored format.
		MainActivity.accounts = null;
		EmailAccountsList list = Robolectric.buildActivity(EmailAccountsList.class).setup().get();

		// Each string joins a row's top-left, top-right and bottom-left texts with spaces, as rows
		// builds it; the protocol shown follows each account's pop3 flag.
		assertEquals(Arrays.asList("ann 0  IMAP ann@localhost", "bob 0  POP3 bob@localhost"), rows(list.curveView));
	}

	@Test
	public void dragLeftDeletesTheAccountAndItsData() throws Exception {
		Account ann = TestSupport.account(mail, "ann", false);
		TestSupport.storeAccounts(ann, TestSupport.account(mail, "bob", false));
		// Gives ann a stored message and contact, so the delete has per-account files to remove.
		storeLocalData(ann);
		TestSupport.startService();
		EmailAccountsList list = Robolectric.buildActivity(EmailAccountsList.class).setup().get();

		// A left drag on row 0 deletes the first account, ann, once the dialog is confirmed.
		Gestures.dragRow(list.curveView, 0, true);
		confirm();

		assertEquals("Email account was deleted - ann@localhost", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("bob 0  IMAP bob@localhost"), rows(list.curveView));
		// Ann's local files are named after her address, so none of them may remain in private
		// storage.
		for (String file : RuntimeEnvironment.getApplication().fileList()) {
			assertFalse(file, file.startsWith("ann@localhost"));
		}
		AccountSettingsStore store = new AccountSettingsStore(list);
		// The accounts file can be rewritten after the list updates, so it is polled until it
		// holds a single account.
		TestSupport.waitFor(() -> store.loadAccounts().size() == 1);
		assertEquals("bob@localhost", store.loadAccounts().get(0).getEmailAddress());
	}

	@Test
	public void dragRightDeletesAllMailAlsoOnTheImapServer() throws Exception {
		Account ann = TestSupport.account(mail, "ann", false);
		TestSupport.storeAccounts(ann);
		GreenMailUtil.sendTextEmail("ann@localhost", "bob@localhost", "one", "text", mail.getSmtp().getServerSetup());
		GreenMailUtil.sendTextEmail("ann@localhost", "bob@localhost", "two", "text", mail.getSmtp().getServerSetup());
		TestSupport.startService();
		EmailAccountsList list = Robolectric.buildActivity(EmailAccountsList.class).setup().get();
		// Checking mail first fetches both messages into the local inbox; waiting until the
		// progress bar hides keeps the delete from overlapping the check.
		Gestures.tapUpperLeft(list.curveView);
		MessageStore inbox = new MessageStore(list, MailFolder.INBOX);
		inbox.setAccount(ann);
		TestSupport.waitFor(() -> inbox.loadMessages().size() == 2 && list.progressBar.getVisibility() != View.VISIBLE);

		// A right drag on the row deletes the account's mail, locally and on the IMAP server, but
		// keeps the account.
		Gestures.dragRow(list.curveView, 0, false);
		confirm();

		assertEquals("All emails were deleted", ShadowToast.getTextOfLatestToast());
		assertEquals(0, inbox.loadMessages().size());
		// Only the first row is compared, and it must still show ann.
		assertEquals(Arrays.asList("ann 0  IMAP ann@localhost"), rows(list.curveView).subList(0, 1));
		// The server delete runs in the background, so GreenMail's count is polled until it
		// reaches 0.
		TestSupport.waitFor(() -> mail.getReceivedMessages().length == 0);
	}

	@Test
	public void aboutOpensFromItsIconAndCloses() throws Exception {
		EmailAccountsList list = Robolectric.buildActivity(EmailAccountsList.class).setup().get();
		Gestures.tapUpperRight(list.curveView);
		AboutUs about = (AboutUs) TestSupport.next(list);
		// Opening About finishes the list, which is why closing About must start the list again.
		assertTrue(list.isFinishing());

		about.findViewById(R.id.about_close).performClick();

		assertTrue(about.isFinishing());
		assertEquals(EmailAccountsList.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
	}

	/** A message in the local inbox and a recent contact, as the app leaves them. */
	private static void storeLocalData(Account account) {
		EmailMessage message = new EmailMessage();
		message.setSubjectText("kept");
		message.setFolder(MailFolder.INBOX);
		MessageStore store = new MessageStore(RuntimeEnvironment.getApplication(), MailFolder.INBOX);
		store.setAccount(account);
		store.saveMessages(new ArrayList(Arrays.asList(message)));
		ContactItem contact = new ContactItem();
		contact.setName("Bob");
		contact.setEmailAddress("bob@localhost");
		RecentContactStore contacts = new RecentContactStore(RuntimeEnvironment.getApplication());
		contacts.setAccount(account);
		contacts.saveContacts(new ArrayList(Arrays.asList(contact)));
		// Confirms the contact was stored, so its later absence can only come from the delete.
		assertEquals(1, contacts.loadContacts().size());
	}

	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the confirm button posted before the test checks the result.
		ShadowLooper.idleMainLooper();
	}

	static String title(CurveView view) {
		return (String) field(view, "curveTitle");
	}

	/** Each row's texts as the view draws them: top left, top right, bottom left. */
	static List<String> rows(CurveView view) {
		List<String> rows = new ArrayList<String>();
		// items is CurveView's private array of rows, in the order the view draws them.
		for (Object item : (Object[]) field(view, "items")) {
			rows.add(call(item, "getTopLeftText") + " " + call(item, "getTopRightText") + " " + call(item, "getBottomLeftText"));
		}
		return rows;
	}

	static Object field(CurveView view, String name) {
		try {
			Field f = CurveView.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(view);
		} catch (ReflectiveOperationException e) {
			// A renamed or missing field fails the test, with the reflection error as its cause.
			throw new AssertionError(e);
		}
	}

	/** A row's drawing method, e.g. getBottomLeftText or isBold. */
	static Object call(Object row, String name) {
		try {
			// getDeclaredMethod looks only at the row's own class, so the method must be declared
			// there and not merely inherited.
			Method m = row.getClass().getDeclaredMethod(name);
			m.setAccessible(true);
			return m.invoke(row);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
