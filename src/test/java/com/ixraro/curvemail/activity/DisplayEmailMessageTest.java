/*
 * Drives the message display end to end against a local GreenMail server. Each test sends mail by
 * SMTP, builds the messages list and taps its upper-left icon to fetch the inbox, then taps a row
 * to open DisplayEmailMessage. It then checks the display's views, the inbox as saved by
 * MessageStore, and the flags the server keeps. The list and the display share the static
 * EmailMessagesList.displayedEmails, so the tests read rows and positions from it. Server-side
 * changes finish on background threads, which is why the tests poll with TestSupport.waitFor
 * instead of asserting at once.
 */
package com.ixraro.curvemail.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.ixraro.curvemail.Account;
import com.ixraro.curvemail.EmailMessage;
import com.ixraro.curvemail.R;
import com.ixraro.curvemail.TestSupport;
import com.ixraro.curvemail.util.MailFolder;
import com.ixraro.curvemail.view.CurveView;
import com.ixraro.curvemail.view.Gestures;
import com.ixraro.curvemail.xmlstore.MessageStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.activation.DataHandler;
import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Mails sent to the account through GreenMail, fetched by the messages list and opened by
 * tapping their row.
 */
@RunWith(RobolectricTestRunner.class)
public class DisplayEmailMessageTest {

	/**
	 * Holds a zero byte and (byte) 0xff, which is -1 in Java; assertArrayEquals later compares
	 * every byte of each downloaded file against this array.
	 */
	private static final byte[] BYTES = { 1, 2, 3, 4, 5, 0, (byte) 0xff };

	private GreenMail mail;
	private Account account;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		mail = TestSupport.startMail();
		// The account under test; its address is me@localhost, which newMail sends to and
		// serverFlags searches.
		account = TestSupport.account(mail, "me", false);
		// Gives the server a mailbox for the sender, so the read receipt sent back to
		// friend@localhost is received and can be counted.
		mail.setUser("friend@localhost", "friend", "secret");
		TestSupport.storeAccounts(account);
		TestSupport.startService();
	}

	@After
	public void tearDown() {
		// Stops the server that setUp started for this test.
		mail.stop();
	}

	private MimeMessage newMail(String subject) throws Exception {
		// The session is built from this server's SMTP setup, so GreenMailUtil.sendMimeMessage
		// delivers to it.
		MimeMessage m = new MimeMessage(GreenMailUtil.getSession(mail.getSmtp().getServerSetup()));
		m.setFrom(new InternetAddress("friend@localhost", "Friend"));
		m.setRecipients(Message.RecipientType.TO, "me@localhost");
		m.setSubject(subject);
		return m;
	}

	private void send(MimeMessage m) throws Exception {
		// saveChanges writes headers such as Content-Type from the content set after newMail,
		// which matters for the multipart mails.
		m.saveChanges();
		GreenMailUtil.sendMimeMessage(m);
	}

	private void sendPlain(String subject) throws Exception {
		MimeMessage m = newMail(subject);
		m.setText("Body of " + subject);
		send(m);
	}

	private static MimeBodyPart part(byte[] data, String type, String name) throws Exception {
		MimeBodyPart p = new MimeBodyPart();
		// ByteArrayDataSource carries the MIME type, and setFileName gives the part the name that
		// the attachment row shows.
		p.setDataHandler(new DataHandler(new ByteArrayDataSource(data, type)));
		p.setFileName(name);
		return p;
	}

	/** The account's inbox as the account list opens it, refreshed from the server (upper-left icon). */
	private EmailMessagesList fetch(int count) throws Exception {
		// Waits up to 10000 ms until the server holds count mails, so the fetch sees all of them.
		mail.waitForIncomingEmail(10000, count);
		EmailMessagesList.setCurrentFolder(MailFolder.INBOX);
		// EmailMessagesList keeps the current account and folder in static state that lasts across
		// tests, so it is cleared and set again before each build.
		EmailMessagesList.clearCachedAccount();
		EmailMessagesList.setCurrentAccount(account);
		EmailMessagesList.setRadiusOffset(0);
		EmailMessagesList list = Robolectric.buildActivity(EmailMessagesList.class).setup().get();
		Gestures.tapUpperLeft(list.curveView);
		// The tap starts checkTask, which runs off the UI thread; the list is read only once that
		// task has FINISHED.
		TestSupport.waitFor(() -> list.checkTask != null && list.checkTask.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals(count, EmailMessagesList.displayedEmails.size());
		return list;
	}

	/**
	 * Finds a row by subject rather than by send order, because the tests never assume how the
	 * list sorts the mails.
	 */
	private static int row(String subject) {
		for (int i = 0; i < EmailMessagesList.displayedEmails.size(); i++) {
			if (subject.equals(((EmailMessage) EmailMessagesList.displayedEmails.get(i)).getSubjectText())) {
				return i;
			}
		}
		// Fails the calling test when no row has that subject.
		throw new AssertionError("no row " + subject);
	}

	/** Taps the row of the mail with this subject. */
	private DisplayEmailMessage open(EmailMessagesList list, String subject) throws Exception {
		Gestures.tapRow(list.curveView, row(subject));
		// The tap starts the display; TestSupport.next returns the activity that the list started.
		return (DisplayEmailMessage) TestSupport.next(list);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static ShadowWebView.LoadDataWithBaseURL body(DisplayEmailMessage d) {
		// Only the most recent load is returned, so after show pictures or arrow moves it shows
		// the current content.
		return shadowOf((WebView) d.findViewById(R.id.message_view_content)).getLastLoadDataWithBaseURL();
	}

	/**
	 * Reads the inbox as MessageStore saved it, independent of what the screens hold in memory.
	 */
	private List stored() {
		MessageStore store = new MessageStore(RuntimeEnvironment.getApplication(), MailFolder.INBOX);
		store.setAccount(account);
		return store.loadMessages();
	}

	/** The flags the server holds for the account's mail with this subject (null when gone). */
	private Flags serverFlags(String subject) {
		try {
			for (MimeMessage m : mail.getReceivedMessagesForDomain("me@localhost")) {
				if (subject.equals(m.getSubject())) {
					return m.getFlags();
				}
			}
			return null;
		} catch (Exception e) {
			// Wrapped as unchecked so serverFlags can be called inside waitFor lambdas.
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void showsTheTappedMailAndMarksItRead() throws Exception {
		sendPlain("First");
		sendPlain("Second");
		EmailMessagesList list = fetch(2);
		// Taken before opening; the date line starts with the 1-based position, e.g. row 1 gives
		// "[2/2] ".
		int row = row("Second");
		DisplayEmailMessage d = open(list, "Second");

		assertEquals("Second", text(d, R.id.message_view_subject));
		assertTrue(text(d, R.id.message_view_from).contains("friend@localhost"));
		assertTrue(text(d, R.id.message_view_to).contains("me@localhost"));
		assertTrue(text(d, R.id.message_view_date).startsWith("[" + (row + 1) + "/2] "));
		assertEquals("text/plain", body(d).mimeType);
		assertTrue(body(d).data.contains("Body of Second"));
		assertEquals(View.GONE, d.findViewById(R.id.message_attachments_container).getVisibility());

		// Uses the displayed row as the index into the stored list, so both lists must keep the
		// same order.
		assertTrue(((EmailMessage) stored().get(row)).isRead());
		// The SEEN flag reaches the server in the background, so the test polls for it; only the
		// opened mail may carry it.
		TestSupport.waitFor(() -> serverFlags("Second").contains(Flags.Flag.SEEN));
		assertFalse(serverFlags("First").contains(Flags.Flag.SEEN));
	}

	@Test
	public void arrowsMoveThroughTheList() throws Exception {
		sendPlain("A");
		sendPlain("B");
		sendPlain("C");
		EmailMessagesList list = fetch(3);
		// Opening the middle of three mails makes one next reach "[3/3]" and hide the next arrow,
		// and two prev reach "[1/3]".
		Object second = EmailMessagesList.displayedEmails.get(1);
		DisplayEmailMessage d = open(list, ((EmailMessage) second).getSubjectText());
		View prev = d.findViewById(R.id.prev_message);
		View next = d.findViewById(R.id.next_message);

		next.performClick();
		assertTrue(text(d, R.id.message_view_date).startsWith("[3/3] "));
		assertEquals(((EmailMessage) EmailMessagesList.displayedEmails.get(2)).getSubjectText(), text(d, R.id.message_view_subject));
		assertEquals(View.INVISIBLE, next.getVisibility());

		prev.performClick();
		prev.performClick();
		assertTrue(text(d, R.id.message_view_date).startsWith("[1/3] "));
		assertEquals(((EmailMessage) EmailMessagesList.displayedEmails.get(0)).getSubjectText(), text(d, R.id.message_view_subject));
		assertEquals(View.INVISIBLE, prev.getVisibility());
		assertEquals(View.VISIBLE, next.getVisibility());
	}

	/** Clicks a button of the display and returns the compose screen it opens. */
	private static Activity compose(DisplayEmailMessage d, int button) throws Exception {
		d.findViewById(button).performClick();
		// Opening compose finishes the display.
		assertTrue(d.isFinishing());
		return TestSupport.next(d);
	}

	/** Reply and forward: ComposeEmailMessageTest.replyAndForwardCarryTheOriginal. */
	@Test
	public void composeOpensABlankMail() throws Exception {
		sendPlain("Hello");
		Activity c = compose(open(fetch(1), "Hello"), R.id.message_view_compose);
		assertEquals("Compose email", text(c, R.id.compose_title));
		assertEquals("", text(c, R.id.compose_subject));
	}

	@Test
	public void deleteRemovesTheMailAndShowsTheNext() throws Exception {
		sendPlain("Kept on server");
		sendPlain("Gone");
		EmailMessagesList list = fetch(2);
		account.setKeepOnServer(true);
		DisplayEmailMessage d = open(list, "Kept on server");

		d.findViewById(R.id.message_view_delete).performClick();
		assertEquals("One email was deleted", ShadowToast.getTextOfLatestToast());
		assertEquals("Gone", text(d, R.id.message_view_subject));
		assertEquals(1, EmailMessagesList.displayedEmails.size());
		assertEquals(1, stored().size());

		// With keep-on-server off, deleting the last mail also removes it from the server, and the
		// display goes back to the messages list.
		account.setKeepOnServer(false);
		d.findViewById(R.id.message_view_delete).performClick();
		assertEquals(0, stored().size());
		TestSupport.waitFor(() -> serverFlags("Gone") == null);
		assertTrue(serverFlags("Kept on server") != null);
		assertTrue(TestSupport.next(d) instanceof EmailMessagesList);
	}

	private static AlertDialog more(DisplayEmailMessage d, int item) {
		d.findViewById(R.id.message_view_more).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 is reply all, 1 marks the mail unread and 2 toggles the star, as the assertions
		// below show.
		shadowOf(dialog).clickOnItem(item);
		return dialog;
	}

	@Test
	public void moreMarksUnreadStarsAndRepliesToAll() throws Exception {
		sendPlain("Flags");
		DisplayEmailMessage d = open(fetch(1), "Flags");
		// Waits until opening has set SEEN on the server, so the later wait for it to clear cannot
		// pass before that flag is written.
		TestSupport.waitFor(() -> serverFlags("Flags").contains(Flags.Flag.SEEN));

		more(d, 1);
		assertEquals("Email was marked as unread", ShadowToast.getTextOfLatestToast());
		assertFalse(((EmailMessage) stored().get(0)).isRead());
		TestSupport.waitFor(() -> !serverFlags("Flags").contains(Flags.Flag.SEEN));

		// The labels returned were built before the click, so they show the state before the
		// toggle: "Mark as star" first, then "Unmark star".
		assertEquals("Mark as star", shadowOf(more(d, 2)).getItems()[2].toString());
		assertTrue(((EmailMessage) stored().get(0)).isFlagged());
		assertEquals("Unmark star", shadowOf(more(d, 2)).getItems()[2].toString());
		assertFalse(((EmailMessage) stored().get(0)).isFlagged());

		more(d, 0);
		assertEquals("Reply all", text(TestSupport.next(d), R.id.compose_title));
	}

	@Test
	public void showPicturesDownloadsTheInlineParts() throws Exception {
		MimeMessage m = newMail("Picture");
		MimeBodyPart html = new MimeBodyPart();
		// The HTML refers to the picture by cid, and the picture part below has the matching
		// Content-ID.
		html.setText("<p>Look</p><img src=\"cid:pic1@test\">", "utf-8", "html");
		MimeBodyPart picture = part(BYTES, "image/png", "pic.png");
		picture.setContentID("<pic1@test>");
		picture.setDisposition(MimeBodyPart.INLINE);
		// The multipart/related body holds the HTML part and the inline picture it refers to.
		m.setContent(new MimeMultipart("related", html, picture));
		send(m);
		DisplayEmailMessage d = open(fetch(1), "Picture");
		View button = d.findViewById(R.id.show_pictures);
		assertEquals(View.VISIBLE, button.getVisibility());

		button.performClick();
		// The download indicator stays visible while contentTask runs and is set INVISIBLE once
		// the pictures are in.
		assertEquals(View.VISIBLE, d.findViewById(R.id.message_view_download_html_pictures).getVisibility());
		TestSupport.waitFor(() -> d.contentTask.getStatus() == AsyncTask.Status.FINISHED);
		ShadowWebView.LoadDataWithBaseURL shown = body(d);
		assertEquals("text/html", shown.mimeType);
		Matcher src = Pattern.compile("src=\"([^\"]+)\"").matcher(shown.data);
		assertTrue(src.find());
		File file = new File(shown.baseUrl.substring("file://".length()), src.group(1));
		assertArrayEquals(BYTES, Files.readAllBytes(file.toPath()));
		assertEquals(View.INVISIBLE, d.findViewById(R.id.message_view_download_html_pictures).getVisibility());
	}

	@Test
	public void attachmentRowDownloadsAndOpensTheFile() throws Exception {
		MimeMessage m = newMail("With file");
		MimeBodyPart text = new MimeBodyPart();
		text.setText("See the file");
		// A mixed multipart with text first; the octet-stream part becomes the single attachment
		// row.
		m.setContent(new MimeMultipart(text, part(BYTES, "application/octet-stream", "data.bin")));
		send(m);
		DisplayEmailMessage d = open(fetch(1), "With file");
		ViewGroup rows = d.findViewById(R.id.message_attachments_container);
		assertEquals(View.VISIBLE, rows.getVisibility());
		assertEquals(1, rows.getChildCount());
		assertEquals("data.bin", text(d, R.id.attachment_file_name));

		d.findViewById(R.id.attachment_download_or_delete).performClick();
		// Downloading runs in the background, and the view intent is started only once it is done,
		// so the test polls for it.
		TestSupport.waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
		Intent view = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/octet-stream", view.getType());
		assertArrayEquals(BYTES, Files.readAllBytes(new File(view.getData().getPath()).toPath()));
	}

	@Test
	public void readReceiptIsSentToTheSender() throws Exception {
		MimeMessage m = newMail("Receipt please");
		m.setText("Tell me");
		// Asks for a read receipt; opening the mail then shows a dialog whose positive button is
		// "Send".
		m.setHeader("Disposition-Notification-To", "friend@localhost");
		send(m);
		open(fetch(1), "Receipt please");

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Send", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The receipt arrives in the sender's mailbox created in setUp and names the original
		// subject in its body.
		TestSupport.waitFor(() -> mail.getReceivedMessagesForDomain("friend@localhost").length == 1);
		MimeMessage receipt = mail.getReceivedMessagesForDomain("friend@localhost")[0];
		assertEquals("Read receipt", receipt.getSubject());
		assertTrue(GreenMailUtil.getBody(receipt).contains("Receipt please"));
	}
}
