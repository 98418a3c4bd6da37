/*
 * Persists the account list as an XML document, one <account> element per account under an
 * <accounts> root, and reads it back from the app's private file, an export file or an imported
 * file alike. saveAccounts writes each account's settings as attributes through write.
 * readAccounts parses them back through toAccount and text, so the two lists of attribute names
 * must stay paired field for field. Reading is all-or-nothing: one missing or malformed value
 * aborts the whole parse, and the public entry points turn that failure into an empty list.
 * importFromUri also records in valid whether its last read succeeded, which isValid reports.
 */
package com.ixraro.curvemail.xmlstore;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Xml;

import com.ixraro.curvemail.Account;
import com.ixraro.curvemail.SecurityType;
import com.ixraro.curvemail.activity.MainActivity;
import com.ixraro.curvemail.util.EmailParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Keeps the accounts in "accounts.xml" in app-private storage: one <account> element per account
 * whose attributes hold every setting (texts encoded with EmailParser.encode, dates as epoch ms).
 * The export file on external storage and the import file use the same format.
 */
public class AccountSettingsStore {
	public static final String FILE_NAME = "accounts.xml";
	public static final String ACCOUNTS_TAG = "accounts";
	public static final String ACCOUNT_TAG = "account";

	/**
	 * Used only to open the private accounts file by name in app storage.
	 */
	private Context context;
	/**
	 * Whether the last importFromUri read a valid file.
	 */
	private boolean valid;

	public AccountSettingsStore(Context context) {
		this.context = context;
	}

	/** The stored accounts; an empty list when there is no file yet or it cannot be read. */
	public CopyOnWriteArrayList<Account> loadAccounts() {
		try {
			// A missing file, as on first start, throws FileNotFoundException, and a bad value in
			// any one account throws from toAccount; both land in the catch, so one unreadable
			// account drops all of them.
			return readAccounts(context.openFileInput(FILE_NAME));
		} catch (Exception e) {
			return new CopyOnWriteArrayList<Account>();
		}
	}

	/** Writes the accounts to file, or to the private accounts file when file is null. */
	public boolean saveAccounts(List<Account> accounts, File file) {
		try {
			OutputStream output;
			if (file == null) {
				// MODE_PRIVATE replaces any existing private file rather than appending to it, so
				// each save writes the full list.
				output = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
			} else {
				// FileOutputStream likewise truncates an existing file at that path.
				output = new FileOutputStream(file);
			}
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(output, "UTF-8");
			serializer.startDocument(null, Boolean.valueOf(true));
			serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
			serializer.startTag(null, ACCOUNTS_TAG);
			// Each attribute name here must match the key toAccount reads for the same setting,
			// since files already written use these names; the names do not describe the values
			// they carry, for instance "password" holds the incoming host and "display_name" the
			// email address.
			for (Account account : accounts) {
				serializer.startTag(null, ACCOUNT_TAG);
				write(serializer, "display_name", account.getEmailAddress());
				write(serializer, "user_name", account.getPassword());
				write(serializer, "email_address", account.getDomain());
				write(serializer, "account_email", account.getAccountTitle());
				write(serializer, "incoming_host", account.getIncomingUser());
				write(serializer, "outgoing_host", account.getIncomingPassword());
				write(serializer, "password", account.getIncomingHost());
				// Booleans go out through toString as "true" or "false" and are read back with
				// EmailParser.parseBoolean.
				write(serializer, "auth_required", account.isPop3());
				write(serializer, "incoming_port", account.getIncomingPort());
				// An enum is written via toString and read back with SecurityType.valueOf, so its
				// toString must return the constant's name.
				write(serializer, "incoming_security", account.getIncomingSecurity());
				write(serializer, "signature", account.getOutgoingUser());
				write(serializer, "outgoing_user", account.getOutgoingPassword());
				write(serializer, "folder_name", account.getOutgoingHost());
				write(serializer, "outgoing_port", account.getOutgoingPort());
				write(serializer, "outgoing_security", account.getOutgoingSecurity());
				write(serializer, "push_enabled", account.isPasswordShown());
				write(serializer, "last_update", account.getCheckInterval());
				write(serializer, "retry_count", account.getDownloadCount());
				write(serializer, "auto_sync", account.isAutoSync());
				write(serializer, "notify_enabled", account.isNotifyEnabled());
				write(serializer, "auto_expunge", account.isKeepOnServer());
				write(serializer, "syncing", account.isSyncing());
				write(serializer, "connected", account.isDefaultAccount());
				write(serializer, "login_name", account.getSenderName());
				write(serializer, "idle_enabled", account.isSignatureEnabled());
				write(serializer, "login_password", account.getSignature());
				write(serializer, "sync_count", account.getNewCount());
				write(serializer, "folder_count", account.getUnreadCount());
				// Dates take the branch in write that stores epoch milliseconds without encoding.
				write(serializer, "created_date", account.getCreatedDate());
				write(serializer, "last_sync_date", account.getLastSyncDate());
				write(serializer, "last_modified_date", account.getLastModifiedDate());
				write(serializer, "expiry_date", account.getExpiryDate());
				write(serializer, "last_login_date", account.getLastCheckDate());
				serializer.endTag(null, ACCOUNT_TAG);
			}
			serializer.endTag(null, ACCOUNTS_TAG);
			serializer.endDocument();
			serializer.flush();
			output.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** A null value writes no attribute and reads back as null (or the type's default). */
	private static void write(XmlSerializer serializer, String name, Object value) throws Exception {
		// Dates are checked first so they skip EmailParser.encode and are stored as plain numbers;
		// a Date 1000 ms after the epoch becomes "1000", which toAccount passes to
		// EmailParser.parseDate.
		if (value instanceof Date) {
			serializer.attribute(null, name, Long.toString(((Date) value).getTime()));
		} else if (value != null) {
			// Every other value, numbers included, is stored as its toString text passed through
			// EmailParser.encode.
			serializer.attribute(null, name, EmailParser.encode(value.toString()));
		}
	}

	/** Any read or format error throws; the root element must be <accounts>. */
	private CopyOnWriteArrayList<Account> readAccounts(InputStream input) throws Exception {
		CopyOnWriteArrayList<Account> accounts = new CopyOnWriteArrayList<Account>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(input, "UTF-8");
			// nextTag skips the XML declaration and leading whitespace so that require checks the
			// first real element; require throws when that element is not <accounts>.
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, ACCOUNTS_TAG);
			// Scans to the end of the document rather than to </accounts>, so every <account>
			// start tag is picked up at any depth, and elements of other names are ignored.
			for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && parser.getName().equals(ACCOUNT_TAG)) {
					// The parser is still on the start tag here, so readAttributes sees that
					// element's attributes.
					accounts.add(toAccount(EmailParser.readAttributes(parser)));
				}
			}
		} finally {
			// Closes the stream on success and on failure alike, since the callers only catch the
			// exception.
			input.close();
		}
		return accounts;
	}

	/**
	 * Mirrors saveAccounts key for key. Integer.parseInt and Long.parseLong throw on a missing
	 * (null) or non-numeric value, and SecurityType.valueOf throws on a missing or unknown name,
	 * so any such attribute fails the whole read; boolean and date fields are left to EmailParser.
	 */
	private static Account toAccount(Map<String, String> values) {
		Account account = new Account();
		account.setEmailAddress(EmailParser.decode(values.get("display_name")));
		account.setPassword(EmailParser.decode(values.get("user_name")));
		account.setDomain(EmailParser.decode(values.get("email_address")));
		account.setAccountTitle(text(values, "account_email"));
		account.setIncomingUser(EmailParser.decode(values.get("incoming_host")));
		account.setIncomingPassword(EmailParser.decode(values.get("outgoing_host")));
		account.setIncomingHost(EmailParser.decode(values.get("password")));
		account.setPop3(EmailParser.parseBoolean(values.get("auth_required")));
		// Ports and counts are parsed without EmailParser.decode, so this relies on encode leaving
		// their digits as they are.
		account.setIncomingPort(Integer.parseInt(values.get("incoming_port")));
		account.setIncomingSecurity(SecurityType.valueOf(values.get("incoming_security")));
		account.setOutgoingUser(EmailParser.decode(values.get("signature")));
		account.setOutgoingPassword(EmailParser.decode(values.get("outgoing_user")));
		account.setOutgoingHost(EmailParser.decode(values.get("folder_name")));
		account.setOutgoingPort(Integer.parseInt(values.get("outgoing_port")));
		account.setOutgoingSecurity(SecurityType.valueOf(values.get("outgoing_security")));
		account.setPasswordShown(EmailParser.parseBoolean(values.get("push_enabled")));
		account.setCheckInterval(Long.parseLong(values.get("last_update")));
		account.setDownloadCount(Integer.parseInt(values.get("retry_count")));
		account.setAutoSync(EmailParser.parseBoolean(values.get("auto_sync")));
		account.setNotifyEnabled(EmailParser.parseBoolean(values.get("notify_enabled")));
		account.setKeepOnServer(EmailParser.parseBoolean(values.get("auto_expunge")));
		account.setSyncing(EmailParser.parseBoolean(values.get("syncing")));
		account.setDefaultAccount(EmailParser.parseBoolean(values.get("connected")));
		account.setSenderName(text(values, "login_name"));
		account.setSignatureEnabled(EmailParser.parseBoolean(values.get("idle_enabled")));
		account.setSignature(text(values, "login_password"));
		account.setNewCount(Integer.parseInt(values.get("sync_count")));
		account.setUnreadCount(Integer.parseInt(values.get("folder_count")));
		account.setCreatedDate(EmailParser.parseDate(values.get("created_date")));
		account.setLastSyncDate(EmailParser.parseDate(values.get("last_sync_date")));
		account.setLastModifiedDate(EmailParser.parseDate(values.get("last_modified_date")));
		account.setExpiryDate(EmailParser.parseDate(values.get("expiry_date")));
		account.setLastCheckDate(EmailParser.parseDate(values.get("last_login_date")));
		return account;
	}

	/** A text whose Account default is "": an empty one reads back as "", a missing one as null. */
	private static String text(Map<String, String> values, String name) {
		String value = values.get(name);
		// An empty attribute is returned as is, without decoding; any other value, including a
		// missing one, goes to EmailParser.decode.
		return "".equals(value) ? value : EmailParser.decode(value);
	}

	/** Writes every account to fileName on external storage; the path, or "" on failure. */
	public String exportToFile(String fileName) {
		// fileName is taken relative to the external storage root, so "backup.xml" becomes a file
		// of that name directly in the root.
		File file = new File(Environment.getExternalStorageDirectory(), fileName);
		// Exports the static MainActivity.accounts; if that is null, the loop in saveAccounts
		// throws, the exception is caught there, and this returns "".
		if (saveAccounts(MainActivity.accounts, file)) {
			return file.getPath();
		}
		return "";
	}

	/** The accounts of a file Uri; isValid() tells whether the file could be read. */
	public CopyOnWriteArrayList<Account> importFromUri(Uri uri) {
		try {
			// uri.getPath() is opened as a plain file path, so only a URI whose path names a
			// readable local file can succeed; anything else throws and sets valid to false.
			CopyOnWriteArrayList<Account> accounts = readAccounts(new FileInputStream(uri.getPath()));
			// Set only after the whole file has parsed, so a partly readable file still counts as
			// invalid.
			valid = true;
			return accounts;
		} catch (Exception e) {
			valid = false;
			return new CopyOnWriteArrayList<Account>();
		}
	}

	/**
	 * Reflects the most recent importFromUri call only, and is false before any call.
	 */
	public boolean isValid() {
		return valid;
	}
}
