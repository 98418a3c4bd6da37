/*
 * Drives the messages list of one IMAP account end to end, with each test starting from the same
 * inbox of five mails. setUp puts the mails into ann's GreenMail inbox, starts the service,
 * refreshes from the accounts list and opens ann's inbox, so every test begins on rows read from
 * the local store in date order. The tests then act through gestures, the search dialog and the
 * menu's action dialog. They check the rows by reflection on the view's items, the local
 * MessageStore, and GreenMail's stored flags and counts. TestSupport.reset and the
 * EmailMessagesList statics are set first because that state outlives any one activity.
 */
package com.ixraro.curvemail.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.ixraro.curvemail.Account;
import com.ixraro.curvemail.EmailMessage;
import com.ixraro.curvemail.TestSupport;
import com.ixraro.curvemail.background.RefreshRunnable;
import com.ixraro.curvemail.view.Gestures;
import com.ixraro.curvemail.xmlstore.MessageStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An account's inbox of five mails fetched from GreenMail through the accounts list;
 * search, sort, folder switch, mark read and delete, as a user does them.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesListTest {

	/** Subjects and senders, newest first; each sort order gives another order. */
	private static final String[][] MAILS = { { "Charlie", "Dora" }, { "alpha", "Bert" }, { "Echo", "Cleo" },
			{ "bravo", "Eddy" }, { "delta", "Adam" } };

	/**
	 * Started in setUp and stopped in tearDown, so each test has a server of its own.
	 */
	private GreenMail mail;
	private Account ann;
	/**
	 * ann's inbox inside GreenMail itself, read directly to see what deletes and mark-read do on
	 * the server side.
	 */
	private MailFolder serverInbox;
	/**
	 * The open messages list; reassigned when a test comes back to a newly started list.
	 */
	private EmailMessagesList list;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		EmailMessagesList.reload();
		// The sort order lives in a static field, so a previous test's choice would otherwise
		// carry over and break the date-order assertions.
		EmailMessagesList.currentSortOrder = SortField.DATE;
		mail = TestSupport.startMail();
		ann = TestSupport.account(mail, "ann", false);
		ann.setKeepOnServer(false); // "keep the copy on server" off
		serverInbox = mail.getManagers().getImapHostManager().getInbox(mail.getManagers().getUserManager().getUser("ann"));
		Session session = Session.getInstance(new Properties());
		for (int i = 0; i < MAILS.length; i++) {
			MimeMessage message = new MimeMessage(session);
			// The sender address is the lowercased name at localhost, e.g. Dora becomes
			// dora@localhost; the display names give the sender sort its order Adam, Bert, Cleo,
			// Dora, Eddy.
			message.setFrom(new InternetAddress(MAILS[i][1].toLowerCase() + "@localhost", MAILS[i][1]));
			message.setRecipients(Message.RecipientType.TO, "ann@localhost");
			message.setSubject(MAILS[i][0]);
			message.setText("Text of " + MAILS[i][0]);
			message.saveChanges();
			// Mail i is dated i+1 days back, so MAILS order is also newest-first date order:
			// Charlie is one day old and delta five.
			serverInbox.appendMessage(message, new Flags(), new Date(System.currentTimeMillis() - (i + 1) * 86400000L));
		}
		// The accounts are stored and the service started before the screen opens, since open()
		// relies on the refresh icon fetching through the service.
		TestSupport.storeAccounts(ann);
		TestSupport.startService();
		open();
	}

	@After
	public void tearDown() {
		mail.stop();
	}

	/** The accounts list's refresh icon fetches the mail, then a tap on the account opens its inbox. */
	private void open() throws Exception {
		EmailAccountsList accounts = Robolectric.buildActivity(EmailAccountsList.class).setup().get();
		// The upper-left corner is the refresh icon; the wait returns once the progress bar stops
		// being visible, by which point the five mails are in the store.
		Gestures.tapUpperLeft(accounts.curveView);
		TestSupport.waitFor(() -> accounts.progressBar.getVisibility() != View.VISIBLE);
		// Row 0 is ann, the only account; TestSupport.next returns the activity that tap started.
		Gestures.tapRow(accounts.curveView, 0);
		list = (EmailMessagesList) TestSupport.next(accounts);
	}

	@Test
	public void inboxOpensFromTheStoreNewestFirst() throws Exception {
		assertEquals(Arrays.asList("Charlie", "alpha", "Echo", "bravo", "delta"), subjects());
		// The title reads count, folder and account.
		assertEquals("5 - Inbox:ann", AccountsListTest.title(list.curveView));
	}

	@Test
	public void searchNarrowsTheRowsAndBackClearsIt() throws Exception {
		// CH matches Charlie and Echo whatever their case; none of the other three subjects
		// contains ch.
		search("CH");
		assertEquals("Number of matched emails:2", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Charlie", "Echo"), subjects());

		search("zzz");
		assertEquals("No matched emails", ShadowToast.getTextOfLatestToast());
		assertEquals(0, subjects().size());

		// Back with an active search clears it and keeps the activity open, unlike the
		// blank-search case below.
		list.onBackPressed();
		assertEquals(5, subjects().size());
		assertFalse(list.isFinishing());
	}

	@Test
	public void blankSearchBringsTheWholeFolderBack() throws Exception {
		search("CH");
		// A blank search clears the filter, so the next back has no search to undo and finishes
		// the activity.
		search("");

		assertEquals(5, subjects().size());
		list.onBackPressed();
		assertTrue(list.isFinishing());
	}

	@Test
	public void eachSortOrderReordersTheRows() throws Exception {
		// clickOnItem counts from 0; item 2 gives subject order, which ignores case, so Charlie
		// falls between bravo and delta.
		chooseAction(2);
		assertEquals("Sort via email subject", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("alpha", "bravo", "Charlie", "delta", "Echo"), subjects());

		chooseAction(3);
		assertEquals("Sort via email sender", ShadowToast.getTextOfLatestToast());
		// Sender order by display name: Adam (delta), Bert (alpha), Cleo (Echo), Dora (Charlie),
		// Eddy (bravo).
		assertEquals(Arrays.asList("delta", "alpha", "Echo", "Charlie", "bravo"), subjects());

		// The same item index now gives date order, as the toast shows, which brings back the
		// order of setUp.
		chooseAction(2);
		assertEquals("Sort via email date", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Charlie", "alpha", "Echo", "bravo", "delta"), subjects());
	}

	@Test
	public void switchingToSentShowsItsMailsAndBackLeaves() throws Exception {
		EmailMessage sent = new EmailMessage();
		sent.setSubjectText("Sent one");
		sent.setTo(new InternetAddress[] { new InternetAddress("bob@localhost", "Bob") });
		sent.setSentDate(new Date());
		// Written straight into the local Sent store with no server copy, so what the list shows
		// after the switch comes from that store.
		MessageStore store = new MessageStore(list, com.ixraro.curvemail.util.MailFolder.SENT);
		store.setAccount(ann);
		store.saveMessages(new ArrayList(Arrays.asList(sent)));

		// Item 1 switches the list to the Sent folder.
		chooseAction(1);

		assertEquals("1 - Sent:ann", AccountsListTest.title(list.curveView));
		assertEquals(Arrays.asList("Sent one"), subjects());
		// Back finishes this list and starts the accounts list, as the next started activity
		// shows.
		list.onBackPressed();
		assertTrue(list.isFinishing());
		assertEquals(EmailAccountsList.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void markAllReadMarksTheRowsTheStoreAndTheServer() throws Exception {
		// Item 4 marks all read.
		chooseAction(4);

		// Not bold means read. The check runs over every row, then the store, then the server,
		// whose SEEN flags are waited for because they are not yet set when the action returns.
		for (Object row : (Object[]) AccountsListTest.field(list.curveView, "items")) {
			assertFalse((Boolean) AccountsListTest.call(row, "isBold"));
		}
		MessageStore store = new MessageStore(list, com.ixraro.curvemail.util.MailFolder.INBOX);
		store.setAccount(ann);
		for (Object message : store.loadMessages()) {
			assertTrue(((EmailMessage) message).isRead());
		}
		TestSupport.waitFor(() -> serverInbox.getMessages().stream().allMatch(m -> m.isSet(Flags.Flag.SEEN)));
	}

	@Test
	public void readingOrMarkingAllReadDuringASearchKeepsTheOtherMails() throws Exception {
		search("CH");
		// Row 1 of the filtered list is Echo. Opening it starts the display screen, and back from
		// there starts a new list.
		Gestures.tapRow(list.curveView, 1);
		Activity display = TestSupport.next(list);
		display.onBackPressed();
		list = (EmailMessagesList) TestSupport.next(display);
		// The new list shows the whole folder again, so reading a mail during a search does not
		// drop the unmatched mails.
		assertEquals(Arrays.asList("Charlie", "alpha", "Echo", "bravo", "delta"), subjects());

		search("CH");
		// Mark all read during a search reaches only the matched rows. After back clears the
		// search, Charlie (row 0) is read while alpha (row 1), never matched, stays bold.
		chooseAction(4);
		list.onBackPressed();
		assertEquals(Arrays.asList("Charlie", "alpha", "Echo", "bravo", "delta"), subjects());
		Object[] rows = (Object[]) AccountsListTest.field(list.curveView, "items");
		assertFalse((Boolean) AccountsListTest.call(rows[0], "isBold"));
		assertTrue((Boolean) AccountsListTest.call(rows[1], "isBold"));
	}

	@Test
	public void dragRightDeletesOneMailHereAndOnTheServer() throws Exception {
		// Row 1 is alpha; false drags right, and no confirmation dialog is pressed before the
		// toast is read.
		Gestures.dragRow(list.curveView, 1, false);

		assertEquals("One email was deleted", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Charlie", "Echo", "bravo", "delta"), subjects());
		// The server delete finishes after the list has updated, so the test waits for GreenMail's
		// count to drop from 5 to 4.
		TestSupport.waitFor(() -> serverInbox.getMessageCount() == 4);
		// subject() gives null on failure, so the predicate only compares strings.
		assertFalse(serverInbox.getMessages().stream().anyMatch(m -> "alpha".equals(subject(m))));
	}

	@Test
	public void squeezeDeletesTheRangeAfterConfirm() throws Exception {
		// Squeezing rows 1 to 3 takes in alpha, Echo and bravo, both ends included; nothing is
		// deleted until the dialog's positive button is pressed.
		Gestures.squeeze(list.curveView, 1, 3);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted before the toast and rows are read.
		ShadowLooper.idleMainLooper();

		assertEquals("Number of deleted emails:3", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Charlie", "delta"), subjects());
		MessageStore store = new MessageStore(list, com.ixraro.curvemail.util.MailFolder.INBOX);
		store.setAccount(ann);
		// Both the local store and the server end up with the two untouched mails, Charlie and
		// delta.
		assertEquals(2, store.loadMessages().size());
		TestSupport.waitFor(() -> serverInbox.getMessageCount() == 2);
	}

	@Test
	public void dragLeftRepliesToAll() throws Exception {
		// true drags left on row 0, Charlie, which opens compose with a reply subject.
		Gestures.dragRow(list.curveView, 0, true);

		ComposeEmailMessage compose = (ComposeEmailMessage) TestSupport.next(list);
		assertEquals("Re: Charlie", ((EditText) compose.findViewById(com.ixraro.curvemail.R.id.compose_subject)).getText().toString());
	}

	@Test
	public void mailFetchedByTheBackgroundCheckShowsInTheOpenList() throws Exception {
		// Sent over GreenMail's SMTP at the current time, so it is newer than all five stored
		// mails.
		GreenMailUtil.sendTextEmail("ann@localhost", "fred@localhost", "Foxtrot", "text", mail.getSmtp().getServerSetup());
		RefreshRunnable check = new RefreshRunnable();
		check.setAccount(ann);
		// The check runs on its own thread while the list is open, and the list picks up the new
		// mail with no gesture.
		new Thread(check).start();

		TestSupport.waitFor(() -> subjects().size() == 6);
		// Foxtrot is newest, so date order puts it first.
		assertEquals("Foxtrot", subjects().get(0));
	}

	private void search(String text) {
		// The upper-right icon opens the search dialog, whose view is the EditText that receives
		// the text.
		Gestures.tapUpperRight(list.curveView);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Posted UI work runs here, so the rows and the toast are updated before the caller
		// asserts.
		ShadowLooper.idleMainLooper();
	}

	/** Menu key, the action at `item` of "Choose action:", Ok. */
	private void chooseAction(int item) {
		list.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(item);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The chosen action's toast and row changes are posted, so the main looper runs them
		// before returning.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Gives null when GreenMail cannot produce the MIME message, so a stream predicate can use it
	 * without a checked exception.
	 */
	private static String subject(StoredMessage message) {
		try {
			return message.getMimeMessage().getSubject();
		} catch (Exception e) {
			return null;
		}
	}

	/** The subjects of the rows, as the view draws them. */
	private List<String> subjects() {
		List<String> subjects = new ArrayList<String>();
		// items and getBottomLeftText are reached through AccountsListTest's reflection helpers; a
		// row's bottom-left text is its subject.
		for (Object row : (Object[]) AccountsListTest.field(list.curveView, "items")) {
			subjects.add((String) AccountsListTest.call(row, "getBottomLeftText"));
		}
		return subjects;
	}
}
