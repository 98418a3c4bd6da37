/*
 * Walks the account setup wizard screen by screen against a GreenMail server started for each
 * test. It types into fields and presses the shared left and right buttons. The helpers chain the
 * screens: next presses the right button, show takes the activity just started and advances the
 * main looper, and checked waits for CheckConnection to finish before following it. Screens share
 * state through the static account set on SetupFirst or SetupIncoming, MainActivity.accounts and
 * AccountSettingsStore. Results are checked on the live objects and on a fresh load of the store.
 */
package com.ixraro.curvemail.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.ixraro.curvemail.Account;
import com.ixraro.curvemail.R;
import com.ixraro.curvemail.SecurityType;
import com.ixraro.curvemail.EmailMessage;
import com.ixraro.curvemail.TestSupport;
import com.ixraro.curvemail.activity.BaseActivity;
import com.ixraro.curvemail.activity.EmailAccountsList;
import com.ixraro.curvemail.activity.EmailMessagesList;
import com.ixraro.curvemail.activity.MainActivity;
import com.ixraro.curvemail.util.MailFolder;
import com.ixraro.curvemail.view.CurveView;
import com.ixraro.curvemail.view.Gestures;
import com.ixraro.curvemail.xmlstore.AccountSettingsStore;
import com.ixraro.curvemail.xmlstore.MessageStore;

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
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account setup wizard, driven screen by screen as a user fills it, against
 * GreenMail on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupWizardTest {

	/**
	 * Per-test mail server; tests ask it for its IMAP, POP3 and SMTP ports instead of using fixed
	 * numbers.
	 */
	private GreenMail mail;

	@Before
	public void setUp() {
		TestSupport.reset();
		// Both invalid flags are static on CheckConnection and the vendor test leaves them true,
		// so they are cleared before every test.
		CheckConnection.setIncomingInvalid(false);
		CheckConnection.setOutgoingInvalid(false);
		mail = TestSupport.startMail();
	}

	@After
	public void tearDown() {
		// Runs even when a test fails, so the next test's server can start.
		mail.stop();
	}

	@Test
	public void imapAccountIsAddedKeptAfterRestartAndEditedAgain() throws Exception {
		// GreenMail's login is anna; walk expects the wizard to fill that user name in from the
		// address.
		mail.setUser("anna@localhost", "anna", "secret");
		TestSupport.startService();
		EmailAccountsList list = Robolectric.buildActivity(EmailAccountsList.class).setup().get();
		// The lower-left tap starts a new account; show(list) returns the wizard's first screen.
		Gestures.tapLowerLeft(list.curveView);
		Activity screen = walk(show(list), "anna@localhost", "secret", false, mail.getImap().getPort(), "Anna's mail");
		assertEquals(EmailAccountsList.class, screen.getClass());
		assertEquals(1, rows((EmailAccountsList) screen));
		Account account = MainActivity.accounts.get(0);
		assertTypedValues(account, false);
		// The only account is the default because walk ticks the default-account box.
		assertTrue(account.isDefaultAccount());
		// A new store instance reads what was written, proving the values were saved and not only
		// held in memory.
		assertTypedValues(new AccountSettingsStore(RuntimeEnvironment.getApplication()).loadAccounts().get(0), false);

		Activity first = editStoredAccount();
		assertEquals("Edit email account", text(first, R.id.account_setup_email_account_title));
		assertEquals("anna@localhost", text(first, R.id.account_email));
		assertEquals("secret", text(first, R.id.account_password));

		// Editing ends in the messages list rather than the accounts list, still with a single
		// account, and the title is replaced.
		screen = walk(first, "anna@localhost", "secret", false, mail.getImap().getPort(), "Anna at work");
		assertEquals(EmailMessagesList.class, screen.getClass());
		assertEquals(1, MainActivity.accounts.size());
		assertEquals("Anna at work", new AccountSettingsStore(screen).loadAccounts().get(0).getAccountTitle());
	}

	@Test
	public void storedAccountWithEmptyTextsIsEditedAndShowsItsMail() throws Exception {
		Account stored = TestSupport.account(mail, "anna", false); // no sender name, no signature: ""
		stored.setAccountTitle("Anna work");
		TestSupport.storeAccounts(stored);
		EmailMessage message = new EmailMessage();
		message.setSubjectText("one");
		message.setSentDate(new Date());
		MessageStore inbox = new MessageStore(RuntimeEnvironment.getApplication(), MailFolder.INBOX);
		inbox.setAccount(stored);
		inbox.saveMessages(new ArrayList(Arrays.asList(message)));
		TestSupport.startService();
		Activity first = editStoredAccount();
		// Left on SetupFirst takes the manual route through the server screens; right takes the
		// vendor lookup seen in the gmail test.
		first.findViewById(R.id.account_setup_left_button).performClick();
		// Read inside out: type screen, incoming, check, outgoing, check, options, last. The
		// stored values already fill each field, so nothing is typed before SetupLast.
		Activity last = next(checked(next(checked(next(next(show(first)))))));
		assertEquals("Anna work", text(last, R.id.account_setup_last_title_text));
		((CheckBox) last.findViewById(R.id.account_setup_last_add_signature)).setChecked(true);
		type(last, R.id.account_setup_last_signature_text, "Anna");
		last.findViewById(R.id.account_setup_right_button).performClick();

		// The screen OK opens must show one row, the one inbox message saved above.
		assertEquals(1, rows((BaseActivity) show(last)));
		Account edited = new AccountSettingsStore(last).loadAccounts().get(0);
		assertEquals("Anna work", edited.getAccountTitle());
		assertEquals("Anna", edited.getSignature());
	}

	@Test
	public void pop3AccountIsAddedWithTheTypedValues() throws Exception {
		mail.setUser("anna@localhost", "anna", "secret");
		TestSupport.startService();
		TestSupport.storeAccounts();
		// SetupFirst takes its account from this static setter; a fresh Account makes this an add
		// rather than an edit.
		SetupFirst.setAccount(new Account());
		Activity screen = walk(Robolectric.buildActivity(SetupFirst.class).setup().get(),
				"anna@localhost", "secret", true, mail.getPop3().getPort(), "Anna's mail");
		assertEquals(EmailAccountsList.class, screen.getClass());
		assertTypedValues(new AccountSettingsStore(screen).loadAccounts().get(0), true);
	}

	@Test
	public void failedCheckReturnsToTheScreenOfTheFailedServer() throws Exception {
		mail.setUser("anna@localhost", "anna", "secret");
		Account account = new Account();
		account.setEmailAddress("anna@localhost");
		account.setDomain("localhost");
		account.setIncomingUser("anna");
		// A wrong password so the first connection check fails.
		account.setIncomingPassword("wrong");
		account.setIncomingHost("127.0.0.1");
		account.setIncomingPort(mail.getImap().getPort());
		SetupIncoming.setAccount(account);
		Activity incoming = Robolectric.buildActivity(SetupIncoming.class).setup().get();
		type(incoming, R.id.account_setup_incoming_server_port, "" + mail.getImap().getPort());
		// The failed login must bring back SetupIncoming together with a toast.
		Activity screen = checked(next(incoming));
		assertEquals(SetupIncoming.class, screen.getClass());
		assertEquals("Invalid incoming server settings", ShadowToast.getTextOfLatestToast());

		type(screen, R.id.account_setup_incoming_password, "secret");
		type(screen, R.id.account_setup_incoming_server_port, "" + mail.getImap().getPort());
		// With the password corrected the check passes and moves on to the outgoing server.
		Activity outgoing = checked(next(screen));
		assertEquals(SetupOutgoing.class, outgoing.getClass());
		type(outgoing, R.id.account_setup_outgoing_server, "127.0.0.1");
		type(outgoing, R.id.account_setup_outgoing_server_port, "1");
		// The check against this port fails and returns to SetupOutgoing with its toast.
		screen = checked(next(outgoing));
		assertEquals(SetupOutgoing.class, screen.getClass());
		assertEquals("Invalid outgoing server settings", ShadowToast.getTextOfLatestToast());

		// cancel while a server keeps silent leaves the wizard; the check ending later opens nothing
		CheckConnection check;
		// Port 0 binds any free port. Nothing ever accepts or writes on this socket, so a client
		// can connect but gets no reply, keeping the check thread busy.
		try (ServerSocket silent = new ServerSocket(0)) {
			type(screen, R.id.account_setup_outgoing_server_port, "" + silent.getLocalPort());
			check = (CheckConnection) next(screen);
			// The right button on CheckConnection cancels and goes back to the accounts list.
			check.findViewById(R.id.account_setup_right_button).performClick();
			assertEquals(EmailAccountsList.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
		}
		// Reads the private checkThread by reflection. The try block has already closed the silent
		// socket, and join waits up to 20 seconds for the thread to end.
		Field thread = CheckConnection.class.getDeclaredField("checkThread");
		thread.setAccessible(true);
		((Thread) thread.get(check)).join(20000);
		// Runs anything the ended check posted to the main looper; no activity may have been
		// started by it.
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(check).getNextStartedActivity());
	}

	@Test
	public void vendorDomainFillsTheServersAndGoesToTheCheck() throws Exception {
		TestSupport.storeAccounts();
		Account account = new Account();
		SetupFirst.setAccount(account);
		Activity first = Robolectric.buildActivity(SetupFirst.class).setup().get();
		type(first, R.id.account_email, "anna@gmail.com");
		type(first, R.id.account_password, "secret");
		// With a vendor domain the right button skips the server screens and goes straight to
		// CheckConnection.
		first.findViewById(R.id.account_setup_right_button).performClick();
		assertEquals(CheckConnection.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		// Both static flags come out true on this path, which is why setUp clears them.
		assertTrue(CheckConnection.incomingInvalid && CheckConnection.outgoingInvalid);
		assertEquals("anna@gmail.com", account.getEmailAddress());
		assertEquals("imap.gmail.com", account.getIncomingHost());
		assertEquals(993, account.getIncomingPort());
		assertEquals(SecurityType.SSL, account.getIncomingSecurity());
		assertFalse(account.isPop3());
		assertEquals("smtp.gmail.com", account.getOutgoingHost());
		assertEquals(465, account.getOutgoingPort());
		// The one typed password is used for both servers.
		assertEquals("secret", account.getIncomingPassword());
		assertEquals("secret", account.getOutgoingPassword());
	}

	@Test
	public void badAddressPasswordAndDuplicateAreRefused() throws Exception {
		// A stored anna@localhost makes the later typing of that address a duplicate.
		TestSupport.storeAccounts(TestSupport.account(mail, "anna", false));
		SetupFirst.setAccount(new Account());
		Activity first = Robolectric.buildActivity(SetupFirst.class).setup().get();
		// An address with no @ must disable both buttons.
		type(first, R.id.account_email, "anna.localhost");
		type(first, R.id.account_password, "secret");
		assertFalse(first.findViewById(R.id.account_setup_right_button).isEnabled());
		assertFalse(first.findViewById(R.id.account_setup_left_button).isEnabled());
		type(first, R.id.account_email, "anna@localhost");
		// An empty password disables the right button even though the address is now valid.
		type(first, R.id.account_password, "");
		assertFalse(first.findViewById(R.id.account_setup_right_button).isEnabled());
		type(first, R.id.account_password, "secret");
		assertTrue(first.findViewById(R.id.account_setup_right_button).isEnabled());

		((CheckBox) first.findViewById(R.id.account_show_password)).performClick();
		// The password field's input type must change to this value once the show-password box is
		// clicked.
		assertEquals(145, ((EditText) first.findViewById(R.id.account_password)).getInputType());

		// The duplicate is reported in a dialog, no screen starts and the stored count stays 1.
		first.findViewById(R.id.account_setup_left_button).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Same email account was already set up", shadowOf(dialog).getMessage().toString());
		assertNull(shadowOf(first).getNextStartedActivity());
		assertEquals(1, MainActivity.accounts.size());
	}

	@Test
	public void editedAddressDropsTheOldDates() throws Exception {
		Account account = TestSupport.account(mail, "anna", false);
		account.setEditing(true);
		account.setLastSyncDate(new Date());
		account.setExpiryDate(new Date());
		account.setLastModifiedDate(new Date());
		TestSupport.storeAccounts(account);
		SetupFirst.setAccount(account);
		Activity first = Robolectric.buildActivity(SetupFirst.class).setup().get();
		type(first, R.id.account_email, "anna2@localhost");
		// Changing the address of an edited account must clear the sync, expiry and modified dates
		// as soon as left is pressed.
		first.findViewById(R.id.account_setup_left_button).performClick();
		assertEquals(SetupIncomingType.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		assertNull(account.getLastSyncDate());
		assertNull(account.getExpiryDate());
		assertNull(account.getLastModifiedDate());
	}

	/** A restart: the list loads the one account from the store, its messages list opens its settings (SetupFirst). */
	private static Activity editStoredAccount() throws Exception {
		// Nulling the static list makes EmailAccountsList load the accounts from the store, as
		// after a restart.
		MainActivity.accounts = null;
		EmailAccountsList list = Robolectric.buildActivity(EmailAccountsList.class).setup().get();
		assertEquals(1, rows(list));
		// Row 0 opens that account's messages list.
		Gestures.tapRow(list.curveView, 0);
		final EmailMessagesList messages = (EmailMessagesList) show(list);
		// the settings icon does nothing while the list is still loading
		TestSupport.waitFor(() -> {
			// peek rather than get leaves the started activity queued, so the show call below can
			// still take it.
			Gestures.tapLowerRight(messages.curveView);
			return shadowOf(messages).peekNextStartedActivity() != null;
		});
		return show(messages);
	}

	/**
	 * Fills every screen from SetupFirst to SetupLast for GreenMail user anna (servers 127.0.0.1,
	 * no security) and presses OK; returns the screen OK opens.
	 */
	private Activity walk(Activity first, String email, String password, boolean pop3, int port, String title) throws Exception {
		type(first, R.id.account_email, email);
		type(first, R.id.account_password, password);
		// Left leads to the manual route, starting with the incoming type screen.
		first.findViewById(R.id.account_setup_left_button).performClick();
		Activity type = show(first);
		((CheckBox) type.findViewById(pop3 ? R.id.account_setup_incoming_pop3 : R.id.account_setup_incoming_imap)).setChecked(true);
		Activity incoming = next(type);
		// The user name must come from the address and the password must carry over from
		// SetupFirst.
		assertEquals("anna", text(incoming, R.id.account_setup_incoming_username));
		assertEquals(password, text(incoming, R.id.account_setup_incoming_password));
		type(incoming, R.id.account_setup_incoming_server, "127.0.0.1");
		type(incoming, R.id.account_setup_incoming_server_port, "" + port);
		// Next on SetupIncoming starts CheckConnection; checked waits for it and returns
		// SetupOutgoing.
		Activity outgoing = checked(next(incoming));
		assertEquals("anna", text(outgoing, R.id.account_setup_outgoing_username));
		type(outgoing, R.id.account_setup_outgoing_server, "127.0.0.1");
		type(outgoing, R.id.account_setup_outgoing_server_port, "" + mail.getSmtp().getPort());
		// After the outgoing check comes the options screen, where the spinners and notify box are
		// set.
		Activity options = checked(next(outgoing));
		((Spinner) options.findViewById(R.id.account_setup_check_frequency)).setSelection(1);
		((Spinner) options.findViewById(R.id.account_setup_check_mail_count)).setSelection(2);
		((CheckBox) options.findViewById(R.id.account_setup_notify_me)).setChecked(true);
		Activity last = next(options);
		type(last, R.id.account_setup_last_title_text, title);
		((CheckBox) last.findViewById(R.id.account_setup_last_default_account)).setChecked(true);
		type(last, R.id.account_setup_last_name_text, "Anna A.");
		// The right button on SetupLast is OK, which saves the account.
		last.findViewById(R.id.account_setup_right_button).performClick();
		return show(last);
	}

	/**
	 * Matches what walk types when given the title "Anna's mail". Spinner positions 1 and 2 are
	 * expected to mean a five-minute interval and 100 messages.
	 */
	private void assertTypedValues(Account account, boolean pop3) {
		assertEquals("anna@localhost", account.getEmailAddress());
		assertEquals("Anna's mail", account.getAccountTitle());
		assertEquals(pop3, account.isPop3());
		assertEquals("anna", account.getIncomingUser());
		assertEquals("secret", account.getIncomingPassword());
		assertEquals("127.0.0.1", account.getIncomingHost());
		// Which port is expected depends on the protocol chosen on the type screen.
		assertEquals(pop3 ? mail.getPop3().getPort() : mail.getImap().getPort(), account.getIncomingPort());
		assertEquals("127.0.0.1", account.getOutgoingHost());
		assertEquals(mail.getSmtp().getPort(), account.getOutgoingPort());
		// 5 × 60000 ms is five minutes.
		assertEquals(5 * 60000, account.getCheckInterval());
		assertEquals(100, account.getDownloadCount());
		assertTrue(account.isNotifyEnabled());
		assertEquals("Anna A.", account.getSenderName());
	}

	/** Presses the right button (Next) and shows the screen it opens. */
	private static Activity next(Activity screen) throws Exception {
		screen.findViewById(R.id.account_setup_right_button).performClick();
		return show(screen);
	}

	/** Waits for CheckConnection's thread and shows the screen it opens. */
	private static Activity checked(final Activity check) throws Exception {
		assertEquals(CheckConnection.class, check.getClass());
		// Polls until CheckConnection finishes itself once its thread is done; only then has it
		// started the next screen.
		TestSupport.waitFor(check::isFinishing);
		return show(check);
	}

	private static Activity show(Activity from) throws Exception {
		Activity next = TestSupport.next(from);
		// Advances the paused main looper by 100 ms, so work the new screen posted within that
		// time has run before callers look at it.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		return next;
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Number of rows the accounts list shows. */
	private static int rows(BaseActivity list) throws Exception {
		// Reads CurveView's private items array by reflection; the row count is its length.
		Field items = CurveView.class.getDeclaredField("items");
		items.setAccessible(true);
		return ((Object[]) items.get(list.curveView)).length;
	}
}
