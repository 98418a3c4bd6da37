package com.ixraro.curvemail.util;

import android.content.Context;
import android.util.Xml;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixraro.curvemail.Account;
import com.ixraro.curvemail.AppearanceSettings;
import com.ixraro.curvemail.EmailMessage;
import com.ixraro.curvemail.TestSupport;
import com.ixraro.curvemail.view.item.ContactItem;
import com.ixraro.curvemail.xmlstore.AddressXml;
import com.ixraro.curvemail.xmlstore.LanguageLoader;
import com.ixraro.curvemail.xmlstore.MessageStore;
import com.ixraro.curvemail.xmlstore.MessageXmlStore;
import com.ixraro.curvemail.xmlstore.RecentContactStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.mail.Address;
import javax.mail.internet.InternetAddress;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Common rules. EmailParser's texts as the XML stores write and read them,
 * address texts, InputValidator, and Translator's lookup.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonRulesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.reset();
	}

	/** A tag written with the serializer, and a parser standing on it. */
	private static XmlPullParser writeAndRead(Address[] addresses, String[] attributes) throws Exception {
		StringWriter xml = new StringWriter();
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(xml);
		serializer.startTag(null, "tag");
		AddressXml.writeAddresses(serializer, addresses);
		for (int i = 0; attributes != null && i < attributes.length; i += 2) {
			serializer.attribute(null, attributes[i], EmailParser.encode(attributes[i + 1]));
		}
		serializer.endTag(null, "tag");
		serializer.flush();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml.toString()));
		parser.nextTag();
		return parser;
	}

	@Test
	public void encodingRoundTrips() {
		for (String text : new String[] { "a b\r\nc", "Grüße & <b>100% + \"mehr\"</b>", "日本語" }) {
			assertEquals(text, EmailParser.decode(EmailParser.encode(text)));
		}
		assertEquals("", EmailParser.encode(null));
		assertNull(EmailParser.decode(null));
		assertNull(EmailParser.decode(EmailParser.encode(null)));
		// text that was never encoded comes back as it is
		assertEquals("50%", EmailParser.decode("50%"));
		// a Message-ID as file name, then the name encoded once more in the index (MessageStore)
		String name = "INBOX_" + EmailParser.encodeFileName("<a/b\\c d@host>") + ".xml";
		assertFalse(name.contains("/") || name.contains("\\"));
		assertEquals(name, EmailParser.decodeFileName(EmailParser.encodeFileName(name)));
		assertEquals("ab", EmailParser.toXmlText("a\u0001b"));
		assertEquals("", EmailParser.toXmlText(null));
	}

	@Test
	public void datesAndBooleans() {
		Date now = new Date();
		assertEquals(now, EmailParser.parseDate(Long.toString(now.getTime())));
		for (String blank : new String[] { null, "", "  \n    ", "yesterday" }) {
			assertNull(EmailParser.parseDate(blank));
		}
		assertTrue(EmailParser.parseBoolean(EmailParser.formatBoolean(true)));
		assertFalse(EmailParser.parseBoolean(EmailParser.formatBoolean(false)));
		assertFalse(EmailParser.parseBoolean(null));
	}

	@Test
	public void attributesAsTheStoresUseThem() throws Exception {
		Address[] addresses = { new InternetAddress("jm@example.de", "Müller, Jörg \"JM\""), new InternetAddress("bob@localhost") };
		Address[] read = AddressXml.readAddresses(writeAndRead(addresses, null));
		assertArrayEquals(addresses, read);
		assertEquals("Müller, Jörg \"JM\"", ((InternetAddress) read[0]).getPersonal());
		assertNull(((InternetAddress) read[1]).getPersonal());

		Map<String, String> values = EmailParser.readAttributes(writeAndRead(null, new String[] { "display_name", "bob@localhost", "login_password", "Bob\n-- \nsent by me", "last_login_date", null }));
		assertEquals("bob@localhost", EmailParser.decode(values.get("display_name")));
		assertEquals("Bob\n-- \nsent by me", EmailParser.decode(values.get("login_password")));
		assertNull(EmailParser.parseDate(values.get("last_login_date")));
	}

	@Test
	public void messageFileRoundTrip() throws Exception {
		EmailMessage message = new EmailMessage();
		message.setCc(new Address[] { new InternetAddress("ann@localhost", "Ann"), new InternetAddress("bob@localhost") });
		message.setBcc(new Address[0]);
		message.setBodyText("<p>Hello\u0007 <b>Ann</b></p>\n\n  -- Bob");
		message.setHtml(true);
		message.setReadReceiptRequested(true);
		MessageXmlStore store = new MessageXmlStore(context, MailFolder.SENT);
		store.setFileName("SENT_%3Cid%40host%3E.xml");
		assertTrue(store.writeMessage(message));

		EmailMessage read = new EmailMessage();
		store.readMessage(read);
		assertEquals(MailFolder.SENT, read.getFolder());
		assertArrayEquals(message.getCc(), read.getCc());
		assertEquals(0, read.getBcc().length);
		assertEquals("<p>Hello <b>Ann</b></p>\n\n  -- Bob", read.getBodyText());
		assertTrue(read.isHtml() && read.isReadReceiptRequested() && !read.isReadReceiptProcessed());
	}

	@Test
	public void folderIndexGivesEmptyFieldsBackEmpty() {
		Account account = new Account();
		account.setEmailAddress("bob@localhost");
		EmailMessage draft = new EmailMessage();
		draft.setInternalId("17");
		draft.setSubjectText(null);
		MessageStore store = new MessageStore(context, MailFolder.DRAFTS);
		store.setAccount(account);
		assertTrue(store.saveMessages(Arrays.asList(draft)));

		EmailMessage read = (EmailMessage) store.loadMessages().get(0);
		assertEquals("17", read.getInternalId());
		assertEquals("", read.getSubjectText());
		assertFalse(InputValidator.isNotEmpty(read.getMessageId()));
		assertNull(read.getDraftedDate());
	}

	@Test
	public void accountKeepsItsSettingsThroughSerialization() throws Exception {
		Account account = new Account();
		account.setAccountTitle("ann");
		account.setIncomingHost("127.0.0.1");
		account.setIncomingPort(3143);
		account.setSyncThread(Thread.currentThread());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(account);
		Account read = (Account) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("127.0.0.1", read.getIncomingHost());
		assertEquals(3143, read.getIncomingPort());
		assertEquals("ann", read.getAccountTitle());
	}

	@Test
	public void recentContactsRoundTrip() {
		Account account = new Account();
		account.setEmailAddress("bob@localhost");
		RecentContactStore store = new RecentContactStore(context);
		store.setAccount(account);
		ContactItem ann = new ContactItem();
		ann.setName("Ann & Co");
		ann.setEmailAddress("ann@localhost");
		ann.setContactTime(new Date(1700000000000L));
		ContactItem noTime = new ContactItem();
		noTime.setName("carl@localhost");
		noTime.setEmailAddress("carl@localhost");
		assertTrue(store.saveContacts(Arrays.asList(ann, noTime)));

		List contacts = store.loadContacts();
		assertEquals(2, contacts.size());
		ContactItem first = (ContactItem) contacts.get(0);
		assertEquals("Ann & Co", first.getName());
		assertEquals("ann@localhost", first.getEmailAddress());
		assertEquals(new Date(1700000000000L), first.getContactTime());
		assertNull(((ContactItem) contacts.get(1)).getContactTime());
	}

	@Test
	public void addressTexts() throws Exception {
		Address ann = new InternetAddress("ann@localhost", "Ann Lee");
		Address bob = new InternetAddress("bob@localhost");
		Address[] both = { ann, bob };
		assertEquals("ann@localhost, bob@localhost", EmailParser.toAddressText(both));
		assertEquals("Ann Lee", EmailParser.toNameText(ann));
		assertEquals("", EmailParser.toNameText(bob));
		assertEquals("Ann Lee <ann@localhost>, bob@localhost", EmailParser.formatAddresses(both));
		assertEquals("", EmailParser.formatAddress(null));
		assertEquals("", EmailParser.toAddressText((Address[]) null));
		assertArrayEquals(new String[] { "a@b", "host" }, EmailParser.splitAddress("a@b@host"));
		assertArrayEquals(new String[] { "nobody", "" }, EmailParser.splitAddress("nobody"));

		EmailMessage message = new EmailMessage();
		assertEquals("", message.getSenderName());
		message.setFrom(new InternetAddress("carl@localhost", " "));
		assertEquals("carl@localhost", message.getSenderName());
		message.setTo(both);
		assertEquals("Ann Lee", message.getFirstRecipientName());
	}

	@Test
	public void inputValidator() {
		for (String good : new String[] { "bob@localhost", "a.b+c@mail.example.org", "x_y@127.0.0.1" }) {
			assertTrue(good, InputValidator.isValidEmail(good));
		}
		for (String bad : new String[] { null, "", "bob", "bob@", "@host", "a b@host", "a@b@c", "Bob <bob@localhost>" }) {
			assertFalse(bad, InputValidator.isValidEmail(bad));
		}
		assertFalse(InputValidator.isNotBlank(" \t"));
		assertTrue(InputValidator.isNotEmpty(" "));
		assertFalse(InputValidator.isNotEmpty(null));
		EditText field = new EditText(context);
		assertFalse(InputValidator.hasText(null));
		field.setText("   ");
		assertFalse(InputValidator.hasText(field));
		field.setText(" x ");
		assertTrue(InputValidator.hasText(field));
	}

	@Test
	public void translatorLooksUpAndFallsBackToTheKey() {
		assertEquals("Choose language", Translator.translate("Choose language"));
		assertNull(Translator.translate(null));

		LanguageLoader.loadLanguage(context.getAssets(), "de");
		assertEquals("Sprache wählen", Translator.translate("Choose language"));
		assertEquals("Not in the file", Translator.translate("Not in the file"));
		assertArrayEquals(new String[] { "OK", null }, Translator.translateAll(new String[] { "Ok", null }));
		LinearLayout screen = new LinearLayout(context);
		TextView label = new TextView(context);
		label.setText("Cancel");
		EditText typed = new EditText(context);
		typed.setText("Cancel");
		screen.addView(label);
		screen.addView(typed);
		Translator.translateViews(screen);
		assertEquals("Abbrechen", label.getText().toString());
		assertEquals("Cancel", typed.getText().toString());

		// a language without a file leaves no translation behind
		LanguageLoader.loadLanguage(context.getAssets(), "xx");
		assertEquals("Ok", Translator.translate("Ok"));
	}

	@Test
	public void timeFormats() {
		AppearanceSettings settings = new AppearanceSettings();
		assertEquals("12:05 AM", Translator.formatTime(settings, 0, 5));
		assertEquals("12:30 PM", Translator.formatTime(settings, 12, 30));
		assertEquals("11:00 PM", Translator.formatTime(settings, 23, 0));
		settings.setTimeFormatId(1);
		assertEquals("07:00", Translator.formatTime(settings, 7, 0));
	}
}
