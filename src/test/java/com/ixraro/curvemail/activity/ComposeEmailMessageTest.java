/*
 * Runs the compose screen end to end under Robolectric. Each test stores one IMAP account "me"
 * against a fresh GreenMail server with users friend and other. It opens compose from the inbox
 * list or from a shown mail, fills it in, and checks what GreenMail delivers and what the local
 * and server Sent and Drafts folders hold afterwards. Helpers find the recipient rows, the
 * attachment list and the chooser screens compose opens, and received waits for a user's single
 * mail. Device stands in for the contacts and media providers so the first-start test can fill the
 * choosers.
 */
package com.ixraro.curvemail.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.icegreen.greenmail.imap.ImapHostManager;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.ixraro.curvemail.Account;
import com.ixraro.curvemail.EmailMessage;
import com.ixraro.curvemail.R;
import com.ixraro.curvemail.TestSupport;
import com.ixraro.curvemail.background.MediaCheckRunnable;
import com.ixraro.curvemail.misc.ChooseContact;
import com.ixraro.curvemail.misc.ChooseFileOrFolder;
import com.ixraro.curvemail.misc.ChoosePicture;
import com.ixraro.curvemail.misc.ChooseRecent;
import com.ixraro.curvemail.misc.PickersTest;
import com.ixraro.curvemail.util.InputValidator;
import com.ixraro.curvemail.util.MailFolder;
import com.ixraro.curvemail.view.CurveView;
import com.ixraro.curvemail.view.Gestures;
import com.ixraro.curvemail.view.item.ContactItem;
import com.ixraro.curvemail.view.item.CurveItem;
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

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
 * The compose screen opened from the messages list or a shown mail, typed into and sent
 * through GreenMail, with files and contacts picked in the choosers.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposeEmailMessageTest {

	/**
	 * The bytes include 0 and 0xff, so an attachment matches only if it arrives unchanged byte for
	 * byte rather than re-encoded as text.
	 */
	private static final byte[] BYTES = { 1, 2, 3, 0, (byte) 0xff };

	private GreenMail mail;
	private Account account;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		mail = TestSupport.startMail();
		account = TestSupport.account(mail, "me", false);
		// The sender name gives the From text "Me <me@localhost>" that the tests expect.
		account.setSenderName("Me");
		// friend and other exist on the server, so mail to them is delivered and can be read from
		// their inboxes.
		mail.setUser("friend@localhost", "friend", "secret");
		mail.setUser("other@localhost", "other", "secret");
		TestSupport.storeAccounts(account);
		// storeAccounts already set the static list, so startService here only waits for the media
		// scanner threads.
		TestSupport.startService();
		ComposeEmailMessage.setFromMessagesList(false);
		// ChooseContact keeps its search and the contacts it built in statics.
		ChooseContact.setSearchText(null);
		// Clearing the private static contacts list makes the chooser build its list anew instead
		// of reusing one from an earlier test.
		Field contacts = ChooseContact.class.getDeclaredField("contacts");
		contacts.setAccessible(true);
		contacts.set(null, null);
	}

	@After
	public void tearDown() {
		mail.stop();
	}

	/** The account's folder as the list shows it from the store. */
	private EmailMessagesList list(MailFolder folder) {
		// These statics decide which folder and account the list shows, so they are set before the
		// screen is built.
		EmailMessagesList.setCurrentFolder(folder);
		EmailMessagesList.setCurrentAccount(account);
		EmailMessagesList.setRadiusOffset(0);
		EmailMessagesList.reload();
		return Robolectric.buildActivity(EmailMessagesList.class).setup().get();
	}

	/** The compose icon of the inbox list. */
	private ComposeEmailMessage compose() throws Exception {
		EmailMessagesList list = list(MailFolder.INBOX);
		// The list's lower-left icon opens the compose screen.
		Gestures.tapLowerLeft(list.curveView);
		return (ComposeEmailMessage) TestSupport.next(list);
	}

	private static EditText field(Activity a, int list) {
		ViewGroup rows = (ViewGroup) a.findViewById(list);
		// The last row of a recipient list is the one being typed into, and added recipients sit
		// above it.
		return (EditText) rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.edit_recipient);
	}

	/** Types into a recipient field and, when add is set, taps its add button. */
	private static void typeRecipient(Activity a, int list, String address, boolean add) {
		EditText edit = field(a, list);
		edit.setText(address);
		// The add button sits in the typing row itself; with an empty field it opens the contact
		// chooser, which the contact tests rely on.
		if (add) {
			((View) edit.getParent()).findViewById(R.id.add_recipient).performClick();
		}
	}

	/** The addresses of a list's rows (the typing row left out). */
	private static List<String> recipients(Activity a, int list) {
		ViewGroup rows = (ViewGroup) a.findViewById(list);
		// One fewer than the rows: two added recipients plus the typing row give an array of 2.
		String[] shown = new String[rows.getChildCount() - 1];
		for (int i = 0; i < shown.length; i++) {
			View row = rows.getChildAt(i);
			// A row shows either a bare address or a name with an address, each in its own view,
			// depending on which container is visible.
			TextView email = (TextView) row.findViewById(row.findViewById(R.id.email_only_container).getVisibility() == View.VISIBLE ? R.id.text_email_only : R.id.text_email);
			shown[i] = email.getText().toString();
		}
		return Arrays.asList(shown);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The attachment source dialog's item, then the screen it opens. */
	private static Activity attachFrom(ComposeEmailMessage c, int source) throws Exception {
		c.findViewById(R.id.compose_add_attachment).performClick();
		// Item 0 of the source dialog opens the file chooser and item 3 the picture chooser, as
		// the tests use them.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
		return TestSupport.next(c);
	}

	private static CurveItem[] rows(CurveView view) throws Exception {
		Field items = CurveView.class.getDeclaredField("items");
		items.setAccessible(true);
		return (CurveItem[]) items.get(view);
	}

	private List stored(MailFolder folder) {
		// A fresh store reads the account's folder from disk, independent of any open screen.
		MessageStore store = new MessageStore(RuntimeEnvironment.getApplication(), folder);
		store.setAccount(account);
		return store.loadMessages();
	}

	/** The one mail in a GreenMail user's inbox, waiting for it. */
	private MimeMessage received(String login) throws Exception {
		ImapHostManager boxes = mail.getManagers().getImapHostManager();
		com.icegreen.greenmail.store.MailFolder inbox = boxes.getInbox(mail.getManagers().getUserManager().getUser(login));
		// Waits for the first arrival, then requires exactly one, so a mail sent twice fails the
		// test.
		TestSupport.waitFor(() -> inbox.getMessageCount() > 0);
		assertEquals(login, 1, inbox.getMessageCount());
		return inbox.getMessages().get(0).getMimeMessage();
	}

	/** The attachment file of a received mail: its name and bytes. */
	private static void assertAttached(MimeMessage m, String name, byte[] bytes) throws Exception {
		// Part 0 is the text body and part 1 the attachment.
		MimeBodyPart part = (MimeBodyPart) ((MimeMultipart) m.getContent()).getBodyPart(1);
		assertEquals(name, part.getFileName());
		assertArrayEquals(bytes, part.getInputStream().readAllBytes());
	}

	@Test
	public void sendsToTwoRecipientsWithAPickedFile() throws Exception {
		// The file is placed in the external storage root so that the file chooser lists it.
		Files.write(new File(Environment.getExternalStorageDirectory(), "notes.bin").toPath(), BYTES);
		// Creating the server's Sent mailbox lets the test see the copy the app stores there after
		// sending.
		com.icegreen.greenmail.store.MailFolder serverSent = mail.getManagers().getImapHostManager()
				.createMailbox(mail.getManagers().getUserManager().getUser("me"), "Sent");
		account.setSignatureEnabled(true);
		account.setSignature("-- Me");
		ComposeEmailMessage c = compose();
		assertEquals("Me <me@localhost>", text(c, R.id.compose_from));
		// With the signature enabled, a new mail starts with two empty lines followed by the
		// signature.
		assertEquals("\n\n-- Me", text(c, R.id.compose_message_content));

		typeRecipient(c, R.id.to_recipients_list, "friend@localhost", true);
		// The second address is typed but not added, so the list shows only friend; both users
		// still receive the mail below, so sending includes the address left in the typing field.
		typeRecipient(c, R.id.to_recipients_list, "other@localhost", false);
		assertEquals(Arrays.asList("friend@localhost"), recipients(c, R.id.to_recipients_list));
		type(c, R.id.compose_subject, "Notes");
		type(c, R.id.compose_message_content, "The notes, attached.\n\n-- Me");
		((CheckBox) c.findViewById(R.id.compose_request_read_receipt)).setChecked(true);
		ChooseFileOrFolder files = (ChooseFileOrFolder) attachFrom(c, 0);
		// Row 1 of the file chooser is notes.bin; tapping it attaches the file and closes the
		// chooser.
		Gestures.tapRow(files.curveView, 1);
		assertTrue(files.isFinishing());
		ViewGroup attached = (ViewGroup) c.findViewById(R.id.compose_attachments_container);
		assertEquals(1, attached.getChildCount());
		// The attachment row's first child shows the file name at its start.
		assertTrue(((TextView) ((ViewGroup) attached.getChildAt(0)).getChildAt(0)).getText().toString().startsWith("notes.bin"));

		c.findViewById(R.id.compose_send_email).performClick();
		assertTrue(c.isFinishing());
		for (String box : new String[] { "friend", "other" }) {
			MimeMessage m = received(box);
			assertEquals("Notes", m.getSubject());
			assertEquals("Me <me@localhost>", m.getFrom()[0].toString());
			// The delivered body uses CRLF line breaks where the typed text had plain newlines.
			assertEquals("The notes, attached.\r\n\r\n-- Me", ((MimeMultipart) m.getContent()).getBodyPart(0).getContent());
			// The checked read-receipt box adds this header, naming the sender.
			assertEquals("Me <me@localhost>", m.getHeader("Disposition-Notification-To")[0]);
			assertAttached(m, "notes.bin", BYTES);
		}

		// The local Sent folder and the server's Sent mailbox are both filled in the background,
		// so both are polled.
		TestSupport.waitFor(() -> stored(MailFolder.SENT).size() == 1 && serverSent.getMessageCount() == 1);
		// The server copy is flagged as read.
		assertTrue(serverSent.getMessages().get(0).isSet(Flags.Flag.SEEN));
		list(MailFolder.SENT);
		// Opening the Sent list fills displayedEmails from the local store, and the sent mail is
		// its first entry.
		assertEquals("Notes", ((EmailMessage) EmailMessagesList.displayedEmails.get(0)).getSubjectText());

		// The next mail's contact chooser leads to the recent contacts: both recipients are there.
		c = compose();
		// An empty typing field plus add opens the contact chooser instead of adding an address.
		typeRecipient(c, R.id.to_recipients_list, "", true);
		ChooseContact contacts = (ChooseContact) TestSupport.next(c);
		// The chooser's upper-left icon leads to the recent contacts.
		Gestures.tapUpperLeft(contacts.curveView);
		ChooseRecent recent = (ChooseRecent) TestSupport.next(contacts);
		HashSet<String> shown = new HashSet<String>();
		for (CurveItem row : rows(recent.curveView)) {
			shown.add(((ContactItem) row).getEmailAddress());
		}
		// Comparing sets ignores the order in which the recent contacts are shown.
		assertEquals(new HashSet<String>(Arrays.asList("friend@localhost", "other@localhost")), shown);
		Gestures.tapRow(recent.curveView, 0);
		// Whichever contact row 0 holds becomes the only recipient.
		assertEquals(Arrays.asList(((ContactItem) rows(recent.curveView)[0]).getEmailAddress()), recipients(c, R.id.to_recipients_list));
	}

	/** A mail from friend to me (and other) with a file, fetched into the inbox and opened. */
	private DisplayEmailMessage receivedMail() throws Exception {
		MimeMessage m = new MimeMessage(GreenMailUtil.getSession(mail.getSmtp().getServerSetup()));
		m.setFrom(new InternetAddress("friend@localhost", "Friend"));
		m.setRecipients(Message.RecipientType.TO, "me@localhost, other@localhost");
		m.setSubject("Plans");
		MimeMultipart parts = new MimeMultipart();
		MimeBodyPart body = new MimeBodyPart();
		body.setText("See the plan.");
		parts.addBodyPart(body);
		MimeBodyPart file = new MimeBodyPart();
		file.setDataHandler(new DataHandler(new ByteArrayDataSource(BYTES, "application/octet-stream")));
		file.setFileName("plan.bin");
		parts.addBodyPart(file);
		m.setContent(parts);
		m.saveChanges();
		GreenMailUtil.sendMimeMessage(m);
		// Two deliveries are expected, one to me and one to other.
		assertTrue(mail.waitForIncomingEmail(10000, 2));

		EmailMessagesList list = list(MailFolder.INBOX);
		// The upper-left icon checks for mail, and the fetched mail can only be tapped once that
		// check task has finished.
		Gestures.tapUpperLeft(list.curveView);
		TestSupport.waitFor(() -> list.checkTask != null && list.checkTask.getStatus() == AsyncTask.Status.FINISHED);
		Gestures.tapRow(list.curveView, 0);
		return (DisplayEmailMessage) TestSupport.next(list);
	}

	@Test
	public void replyAndForwardCarryTheOriginal() throws Exception {
		DisplayEmailMessage d = receivedMail();
		d.findViewById(R.id.message_view_reply).performClick();
		ComposeEmailMessage c = (ComposeEmailMessage) TestSupport.next(d);
		assertEquals("Reply email", text(c, R.id.compose_title));
		// Reply addresses the original sender only, not the other recipient, and shows the
		// original text in the quoted area.
		assertEquals(Arrays.asList("friend@localhost"), recipients(c, R.id.to_recipients_list));
		assertEquals("Re: Plans", text(c, R.id.compose_subject));
		assertEquals(View.VISIBLE, c.findViewById(R.id.compose_quoted_area_container).getVisibility());
		assertTrue(text(c, R.id.compose_quoted_html).contains("See the plan."));
		// Back on an unchanged reply returns to the shown mail, which next then builds again.
		c.onBackPressed();

		d = (DisplayEmailMessage) TestSupport.next(c);
		d.findViewById(R.id.message_view_forward).performClick();
		c = (ComposeEmailMessage) TestSupport.next(d);
		assertEquals("Forward email", text(c, R.id.compose_title));
		assertEquals("Fwd: Plans", text(c, R.id.compose_subject));
		// Forwarding carries the original attachment over.
		assertEquals(1, ((ViewGroup) c.findViewById(R.id.compose_attachments_container)).getChildCount());
		typeRecipient(c, R.id.to_recipients_list, "friend@localhost", false);
		ComposeEmailMessage forward = c;
		// The click is repeated on every poll until the screen finishes; received below then
		// requires a single mail, so a repeated send would fail the test.
		TestSupport.waitFor(() -> {
			forward.findViewById(R.id.compose_send_email).performClick();
			return forward.isFinishing();
		});
		MimeMessage m = received("friend");
		assertEquals("Fwd: Plans", m.getSubject());
		assertTrue(((String) ((MimeMultipart) m.getContent()).getBodyPart(0).getContent()).contains("See the plan."));
		assertAttached(m, "plan.bin", BYTES);
	}

	@Test
	public void draftOpenedAgainAtOnceKeepsItsTextIsReplacedAndSent() throws Exception {
		// A third user receives the Bcc copy.
		mail.setUser("third@localhost", "third", "secret");
		com.icegreen.greenmail.store.MailFolder serverDrafts = mail.getManagers().getImapHostManager()
				.createMailbox(mail.getManagers().getUserManager().getUser("me"), "Drafts");
		ComposeEmailMessage c = compose();
		typeRecipient(c, R.id.to_recipients_list, "friend@localhost", true);
		// The Cc/Bcc switch reveals the Cc and Bcc recipient lists, which must still be visible
		// when the draft is opened again.
		c.findViewById(R.id.compose_switch_cc_bcc).performClick();
		typeRecipient(c, R.id.cc_recipients_list, "other@localhost", true);
		typeRecipient(c, R.id.bcc_recipients_list, "third@localhost", true);
		type(c, R.id.compose_subject, "Later");
		type(c, R.id.compose_message_content, "Half written.");
		((CheckBox) c.findViewById(R.id.compose_request_read_receipt)).setChecked(true);

		// The reopened draft must keep every field, including the recipients of all three lists
		// and the read-receipt box.
		c = saveAndOpenAtOnce(c);
		assertEquals(Arrays.asList("friend@localhost"), recipients(c, R.id.to_recipients_list));
		assertEquals(Arrays.asList("other@localhost"), recipients(c, R.id.cc_recipients_list));
		assertEquals(Arrays.asList("third@localhost"), recipients(c, R.id.bcc_recipients_list));
		assertEquals(View.VISIBLE, c.findViewById(R.id.compose_cc_container).getVisibility());
		assertEquals("Later", text(c, R.id.compose_subject));
		assertEquals("Half written.", text(c, R.id.compose_message_content));
		assertTrue(((CheckBox) c.findViewById(R.id.compose_request_read_receipt)).isChecked());
		type(c, R.id.compose_message_content, "Written.");
		// Saving the edited draft again replaces the stored draft rather than adding a second,
		// locally and on the server.
		c = saveAndOpenAtOnce(c);
		assertEquals(1, stored(MailFolder.DRAFTS).size());
		TestSupport.waitFor(() -> serverDrafts.getMessageCount() == 1);

		c.findViewById(R.id.compose_send_email).performClick();
		for (String box : new String[] { "friend", "other", "third" }) {
			MimeMessage m = received(box);
			// Without an attachment the content is a plain string.
			assertEquals("Written.", m.getContent());
			assertEquals("Me <me@localhost>", m.getHeader("Disposition-Notification-To")[0]);
		}
		// Sending removes the draft locally and, in the background, from the server's Drafts
		// mailbox.
		assertTrue(stored(MailFolder.DRAFTS).isEmpty());
		TestSupport.waitFor(() -> serverDrafts.getMessageCount() == 0);
	}

	/** Saves the draft and opens it from a Drafts list read before the server copy renamed its file. */
	private ComposeEmailMessage saveAndOpenAtOnce(ComposeEmailMessage c) throws Exception {
		account.getFolderLock().lock(); // the server copy's update of the list waits for the lock
		c.findViewById(R.id.compose_save_draft).performClick();
		assertEquals("Email was saved as a draft", ShadowToast.getTextOfLatestToast());
		// The Drafts list is read while the lock is held, so it shows the draft as saved, before
		// its server copy finishes.
		EmailMessagesList drafts = list(MailFolder.DRAFTS);
		// Released before waiting, because a held lock would block the server copy and the wait
		// below would time out after 20 seconds.
		account.getFolderLock().unlock();
		// A message id on the stored draft shows the server copy has finished.
		TestSupport.waitFor(() -> InputValidator.isNotBlank(((EmailMessage) stored(MailFolder.DRAFTS).get(0)).getMessageId()));
		// The row comes from the list read earlier, so this opens a draft whose stored entry
		// changed since the list was read.
		Gestures.tapRow(drafts.curveView, 0);
		return (ComposeEmailMessage) TestSupport.next(drafts);
	}

	/** Two contacts with e-mail addresses and two pictures, as the device's contacts and media providers list them. */
	public static class Device extends PickersTest.Device {
		/**
		 * Set by the test before the provider is queried; the picture rows carry these files'
		 * paths.
		 */
		static File[] pictures;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The columns follow the projection the app passes, so each row's values must come in
			// that order.
			MatrixCursor cursor = new MatrixCursor(projection);
			// Image queries get two picture rows, contact e-mail queries two contacts, and any
			// other URI an empty cursor.
			if (uri.getPath().contains("images")) {
				cursor.addRow(new Object[] { 1L, pictures[0].getPath() });
				cursor.addRow(new Object[] { 2L, pictures[1].getPath() });
			} else if (uri.getPath().endsWith("emails")) {
				cursor.addRow(new Object[] { 1L, "Anna Friend", "friend@localhost", 0L });
				cursor.addRow(new Object[] { 2L, "Otto Other", "other@localhost", 0L });
			}
			return cursor;
		}
	}

	@Test
	public void firstStartFillsTheContactAndPictureChoosers() throws Exception {
		Robolectric.setupContentProvider(Device.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(Device.class, "media");
		// b.png is given the later modification time.
		Device.pictures = new File[] { picture("a.png", 2000), picture("b.png", 3000) };
		// Empty lists let the media scan fill them from Device instead of reusing items from
		// earlier tests.
		MediaCheckRunnable.contactItems = new CopyOnWriteArrayList();
		MediaCheckRunnable.pictureItems = new CopyOnWriteArrayList();
		// a launcher start: the accounts list asks for the service, which the device creates after it
		TestSupport.reset();
		EmailAccountsList accounts = Robolectric.buildActivity(EmailAccountsList.class).setup().get();
		// The list asks for the service, but Robolectric does not create it, hence the
		// startService call next.
		assertTrue(shadowOf(accounts).getNextStartedService() != null);
		TestSupport.startService();

		ComposeEmailMessage c = compose();
		typeRecipient(c, R.id.to_recipients_list, "", true);
		ChooseContact contacts = (ChooseContact) TestSupport.next(c);
		assertEquals(2, rows(contacts.curveView).length);
		// Row 1 is the second contact, Otto Other.
		Gestures.tapRow(contacts.curveView, 1);
		ViewGroup row = (ViewGroup) ((ViewGroup) c.findViewById(R.id.to_recipients_list)).getChildAt(0);
		assertEquals("Otto Other", text(row, R.id.text_name));
		assertEquals("other@localhost", text(row, R.id.text_email));

		ChoosePicture pictures = (ChoosePicture) attachFrom(c, 3);
		assertEquals(2, rows(pictures.curveView).length);
		// Row 0 is b.png, the later-modified picture, so the chooser lists newer pictures first.
		Gestures.tapRow(pictures.curveView, 0);
		ViewGroup attached = (ViewGroup) c.findViewById(R.id.compose_attachments_container);
		assertTrue(((TextView) ((ViewGroup) attached.getChildAt(0)).getChildAt(0)).getText().toString().startsWith("b.png"));
	}

	private static File picture(String name, long time) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// An 8 by 8 PNG, so the file holds a real image.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// setLastModified takes milliseconds while time is given in seconds, so 2000 becomes
		// 2,000,000 ms.
		file.setLastModified(time * 1000);
		return file;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void backAsksBeforeDiscardingChanges() throws Exception {
		ComposeEmailMessage c = compose();
		// With nothing typed, back closes at once and returns to the list.
		c.onBackPressed();
		assertTrue(c.isFinishing());
		assertTrue(TestSupport.next(c) instanceof EmailMessagesList);

		c = compose();
		type(c, R.id.compose_subject, "Never mind");
		c.onBackPressed();
		// After a change, back only asks and keeps the screen open.
		assertFalse(c.isFinishing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to discard this email?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(c.isFinishing());
		assertTrue(TestSupport.next(c) instanceof EmailMessagesList);
		// Discarding leaves no draft behind.
		assertTrue(stored(MailFolder.DRAFTS).isEmpty());
	}

	@Test
	public void refusesAMailWithoutValidRecipient() throws Exception {
		ComposeEmailMessage c = compose();
		type(c, R.id.compose_subject, "Nobody");
		c.findViewById(R.id.compose_send_email).performClick();
		// Sending with no recipient is refused with a toast.
		assertEquals("Please add a recipient", ShadowToast.getTextOfLatestToast());

		typeRecipient(c, R.id.to_recipients_list, "friend@", true);
		// An address without a domain is refused when it is added.
		assertEquals("Invalid email address", ShadowToast.getTextOfLatestToast());
		// Clears the toast record so the next assertion proves that the send raised a new toast.
		ShadowToast.reset();
		c.findViewById(R.id.compose_send_email).performClick();
		assertEquals("Invalid email address", ShadowToast.getTextOfLatestToast());
		assertFalse(c.isFinishing());
		// Gives any send that did start time to reach the server before the test checks that
		// nothing arrived.
		Thread.sleep(500);
		assertEquals(0, mail.getReceivedMessages().length);
	}
}
