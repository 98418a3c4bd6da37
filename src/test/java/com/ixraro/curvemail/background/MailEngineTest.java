/*
 * Runs the mail engine against GreenMail, one server per test, with IMAP accounts (ann) and POP3
 * accounts (bob) made by TestSupport.account. Each test stores its accounts and starts the
 * service. It then acts through an accounts list or a messages list: the upper-left refresh icon,
 * a row drag, or no gesture at all for push and periodic checks. Results are checked in three
 * places: the local MessageStore per folder, the row texts read by reflection, and GreenMail's own
 * mailboxes.
 */
package com.ixraro.curvemail.background;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.ixraro.curvemail.Account;
import com.ixraro.curvemail.R;
import com.ixraro.curvemail.TestSupport;
import com.ixraro.curvemail.activity.EmailAccountsList;
import com.ixraro.curvemail.activity.EmailMessagesList;
import com.ixraro.curvemail.activity.MainActivity;
import com.ixraro.curvemail.util.MailFolder;
import com.ixraro.curvemail.view.CurveView;
import com.ixraro.curvemail.view.Gestures;
import com.ixraro.curvemail.view.item.CurveItem;
import com.ixraro.curvemail.xmlstore.MessageStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;

import javax.mail.Flags;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Against GreenMail: checking and downloading from the lists, push, notification, the
 * server actions and sending, driven through the screens that start them.
 */
@RunWith(RobolectricTestRunner.class)
public class MailEngineTest {

	private GreenMail mail;
	/**
	 * The application context, used for the stores, preferences and notification manager outside
	 * any activity.
	 */
	private Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.reset();
		mail = TestSupport.startMail();
	}

	@After
	public void tearDown() {
		// The periodic and push tasks of one test must not run into the next.
		for (Account account : MainActivity.accounts) {
			MainActivity.emailService.queueAction(102L, account.getEmailAddress(), null);
		}
		mail.stop();
	}

	private void send(Account to, String subject) {
		// Always from friend@localhost, which the notification test expects at the start of its
		// text.
		GreenMailUtil.sendTextEmail(to.getEmailAddress(), "friend@localhost", subject, "Text of " + subject, mail.getSmtp().getServerSetup());
	}

	private List stored(Account account, MailFolder folder) {
		// Reads a folder's mails as the app saved them, apart from whatever screen is open.
		MessageStore store = new MessageStore(context, folder);
		store.setAccount(account);
		return store.loadMessages();
	}

	/** A text a row shows (getTopRightText: an account's counts; getBottomLeftText: a mail's subject). */
	private static String rowText(CurveView view, int row, String part) {
		try {
			// Reads the view's items field and calls the named getter on the item at index row,
			// both by reflection. Any reflection failure is rethrown as an AssertionError, so the
			// test fails instead of needing a checked exception.
			Field items = CurveView.class.getDeclaredField("items");
			items.setAccessible(true);
			Method text = CurveItem.class.getDeclaredMethod(part);
			text.setAccessible(true);
			return (String) text.invoke(((CurveItem[]) items.get(view))[row]);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The list of one folder of the account, as the accounts list or a folder switch opens it. */
	private static EmailMessagesList open(Account account, MailFolder folder) {
		EmailMessagesList.setCurrentAccount(account);
		EmailMessagesList.setCurrentFolder(folder);
		EmailMessagesList.setRadiusOffset(0);
		EmailMessagesList.reload();
		// The account, folder, offset and reload are all set before buildActivity, whose setup
		// creates and shows the list.
		return Robolectric.buildActivity(EmailMessagesList.class).setup().get();
	}

	private static void refresh(Activity screen, CurveView view) throws Exception {
		Gestures.tapUpperLeft(view);
		// Returns once checking_progress is no longer visible; the accounts list and the messages
		// list both contain that view.
		TestSupport.waitFor(() -> screen.findViewById(R.id.checking_progress).getVisibility() != View.VISIBLE);
	}

	@Test
	public void refreshIconStoresNewMailAndCountsOfImapAndPop3() throws Exception {
		Account imap = TestSupport.account(mail, "ann", false);
		Account pop3 = TestSupport.account(mail, "bob", true);
		// Three mails each, all sent before the service starts.
		for (int i = 1; i <= 3; i++) {
			send(imap, "Imap " + i);
			send(pop3, "Pop " + i);
		}
		TestSupport.storeAccounts(imap, pop3);
		TestSupport.startService();
		EmailAccountsList list = Robolectric.buildActivity(EmailAccountsList.class).setup().get();

		refresh(list, list.curveView);

		assertEquals(3, stored(imap, MailFolder.INBOX).size());
		assertEquals(3, stored(pop3, MailFolder.INBOX).size());
		// A row's counts read new, total, then protocol: the first check finds 3 new of 3.
		assertEquals("+3  3  IMAP", rowText(list.curveView, 0, "getTopRightText"));
		assertEquals("+3  3  POP3", rowText(list.curveView, 1, "getTopRightText"));

		send(imap, "Imap 4");
		send(pop3, "Pop 4");
		refresh(list, list.curveView);
		assertEquals(4, stored(imap, MailFolder.INBOX).size());
		assertEquals(4, stored(pop3, MailFolder.INBOX).size());
		// The second check finds one new mail since the last, four in all, so the POP3 row reads
		// +1 and 4.
		assertEquals("+1  4  POP3", rowText(list.curveView, 1, "getTopRightText"));
	}

	@Test
	public void threeMailsAfterRefreshIconThenFourthByPushWithNotification() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("enableSilentTime", 1).commit();
		Account account = TestSupport.account(mail, "ann", false);
		// Auto sync lets the fourth mail arrive with no refresh tap, and notify turns on the
		// notification checked at the end.
		account.setAutoSync(true);
		account.setNotifyEnabled(true);
		for (int i = 1; i <= 3; i++) {
			send(account, "Mail " + i);
		}
		TestSupport.storeAccounts(account);
		TestSupport.startService();
		EmailAccountsList list = Robolectric.buildActivity(EmailAccountsList.class).setup().get();

		refresh(list, list.curveView);
		assertEquals(3, stored(account, MailFolder.INBOX).size());
		assertEquals("+3  3  IMAP", rowText(list.curveView, 0, "getTopRightText"));

		send(account, "Mail 4");
		// No gesture between sending and this wait, so the store fills through push alone.
		TestSupport.waitFor(() -> stored(account, MailFolder.INBOX).size() == 4);
		// The service's broadcast has the accounts list rebuild its rows.
		TestSupport.waitFor(() -> "+1  4  IMAP".equals(rowText(list.curveView, 0, "getTopRightText")));
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification text is the pushed mail's sender and subject, joined by a colon.
		assertEquals("friend@localhost: Mail 4", shadowOf(manager).getAllNotifications().get(0).extras.getString("android.text"));
	}

	@Test
	public void messagesListRefreshDownloadsDraftsAndSentOfImap() throws Exception {
		Account account = TestSupport.account(mail, "ann", false);
		GreenMailUser user = mail.getManagers().getUserManager().getUser("ann");
		for (String box : new String[] { "Drafts", "Sent" }) {
			// Drafts and Sent are created on the server for ann with one mail each; each folder's
			// list then fetches its own folder by refresh.
			mail.getManagers().getImapHostManager().createMailbox(user, box).appendMessage(GreenMailUtil.createTextEmail(
					"bob@localhost", "ann@localhost", "In " + box, "Text", mail.getSmtp().getServerSetup()), new Flags(), new Date());
		}
		TestSupport.storeAccounts(account);
		TestSupport.startService();

		EmailMessagesList list = open(account, MailFolder.DRAFTS);
		refresh(list, list.curveView);
		assertEquals("In Drafts", rowText(list.curveView, 0, "getBottomLeftText"));
		assertEquals(1, stored(account, MailFolder.DRAFTS).size());

		list = open(account, MailFolder.SENT);
		refresh(list, list.curveView);
		assertEquals("In Sent", rowText(list.curveView, 0, "getBottomLeftText"));
		assertEquals(1, stored(account, MailFolder.SENT).size());
	}

	@Test
	public void periodicCheckDownloadsPop3MailByItself() throws Exception {
		Account account = TestSupport.account(mail, "bob", true);
		account.setCheckInterval(60000);
		TestSupport.storeAccounts(account);
		TestSupport.startService();
		// Sent after the service starts and with no screen open, so no refresh gesture brings it
		// in.
		send(account, "Later");

		TestSupport.waitFor(() -> stored(account, MailFolder.INBOX).size() == 1);
	}

	@Test
	public void dragRightDeletesThePop3MailOnTheServer() throws Exception {
		Account account = TestSupport.account(mail, "bob", true);
		// With keep-on-server off, deleting in the app also removes the POP3 mail from the server,
		// as the end of the test checks.
		account.setKeepOnServer(false);
		send(account, "Keep");
		send(account, "Drop");
		TestSupport.storeAccounts(account);
		TestSupport.startService();
		EmailMessagesList list = open(account, MailFolder.INBOX);
		refresh(list, list.curveView);
		// Drop was sent last, so it is newest and sits at row 0.
		assertEquals("Drop", rowText(list.curveView, 0, "getBottomLeftText"));

		Gestures.dragRow(list.curveView, 0, false);
		com.icegreen.greenmail.store.MailFolder inbox = mail.getManagers().getImapHostManager().getInbox(mail.getManagers().getUserManager().getUser("bob"));
		// The server delete is waited for: 2 mails down to 1, and the one left must be Keep.
		TestSupport.waitFor(() -> inbox.getMessageCount() == 1);
		assertEquals("Keep", inbox.getMessages().get(0).getMimeMessage().getSubject());
	}

	@Test
	public void refreshIconShowsEachAccountsLoginError() throws Exception {
		Account imap = TestSupport.account(mail, "ann", false);
		Account pop3 = TestSupport.account(mail, "bob", true);
		// Both logins fail, and the toast joins each account's message in account order, separated
		// by two CRLFs.
		imap.setIncomingPassword("wrong");
		pop3.setIncomingPassword("wrong");
		TestSupport.storeAccounts(imap, pop3);
		TestSupport.startService();
		EmailAccountsList list = Robolectric.buildActivity(EmailAccountsList.class).setup().get();

		refresh(list, list.curveView);

		assertEquals("Invalid user name or password: ann@localhost\r\n\r\nInvalid user name or password: bob@localhost",
				ShadowToast.getTextOfLatestToast());
	}
}
