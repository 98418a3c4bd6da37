/*
 * Connects an account to its mail servers through JavaMail, turns server messages into
 * EmailMessage objects, and offers static helpers over the locally stored folders. openSession
 * builds the properties every connection uses, and syncInbox and syncFolder open server folders
 * and keep them in the Account. fetchMessages then pulls messages missing from the stored list,
 * and readMessage converts each one, recording attachment positions that openAttachmentStream and
 * getAttachmentFileName rely on. Connection failures are not thrown: they go into the static
 * lastError, shared by all instances and accounts, which callers clear and read. Writes to stored
 * folders hold the owner's folder lock, and writes to the accounts hold MainActivity.accountsLock.
 */
package com.ixraro.curvemail.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixraro.curvemail.Account;
import com.ixraro.curvemail.AccountOptions;
import com.ixraro.curvemail.AttachmentInfo;
import com.ixraro.curvemail.EmailMessage;
import com.ixraro.curvemail.SecurityType;
import com.ixraro.curvemail.activity.MainActivity;
import com.ixraro.curvemail.xmlstore.AccountSettingsStore;
import com.ixraro.curvemail.xmlstore.MessageStore;
import com.ixraro.curvemail.xmlstore.MessageXmlStore;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPStore;
import com.sun.mail.pop3.POP3Store;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.AuthenticationFailedException;
import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimePart;
import javax.mail.internet.MimeUtility;
import javax.mail.search.MessageIDTerm;

/**
 * Mail helper of one account and folder: the JavaMail connection, fetching and reading messages,
 * and the local folder store with its counts and cached attachment files.
 */
public class AccountConfig {

	/** Connection and read timeout of every mail connection, in ms. */
	public static final int TIMEOUT = 20000;

	/** Error text of the last connection attempt, shared by every instance; "" = none. */
	private static String lastError = "";

	private Account account;
	/**
	 * Chooses which Account folder getFolder returns and is stamped onto every message readMessage
	 * builds.
	 */
	private MailFolder folder;

	public AccountConfig(Account account, MailFolder folder) {
		this.account = account;
		this.folder = folder;
	}

	/**
	 * A session for one protocol ("imap", "pop3", "smtp"): SSL uses the implicit-SSL protocol
	 * ("imaps"...), TLS switches STARTTLS on. A readTimeout of 0 waits for ever (IMAP IDLE).
	 */
	public static Session openSession(String protocol, SecurityType security, String host, int port, int readTimeout) {
		// SSL turns "imap" into "imaps", "pop3" into "pop3s" and "smtp" into "smtps", and the
		// property prefix follows the changed name, as in "mail.smtps.host".
		if (security == SecurityType.SSL) {
			protocol += "s";
		}
		String prefix = "mail." + protocol + ".";
		Properties props = new Properties();
		// Both protocol keys are set, so one session serves getStore for incoming mail and
		// getTransport for outgoing mail, each taking the protocol from here.
		props.put("mail.store.protocol", protocol);
		props.put("mail.transport.protocol", protocol);
		props.put(prefix + "host", host);
		props.put(prefix + "port", Integer.toString(port));
		// Connecting always gives up after TIMEOUT, while reads use the caller's readTimeout;
		// syncInbox and checkOutgoing both pass TIMEOUT.
		props.put(prefix + "connectiontimeout", Integer.toString(TIMEOUT));
		props.put(prefix + "timeout", Integer.toString(readTimeout));
		props.put(prefix + "auth", "true");
		// Reading a message must not mark it seen on the server.
		props.put(prefix + "peek", "true");
		if (security == SecurityType.TLS) {
			props.put(prefix + "starttls.enable", "true");
		}
		// getInstance makes a new session on each call rather than sharing the default one, so the
		// properties of different accounts do not mix.
		return Session.getInstance(props);
	}

	private static String errorText(Exception e) {
		// Only a rejected login gets its own text; every other failure, such as an unknown host or
		// a TLS error, is reported as a network problem.
		if (e instanceof AuthenticationFailedException) {
			return "Invalid user name or password";
		}
		return "Network connection issue or connection timeout, please try later";
	}

	/** Connects the incoming store (POP3 or IMAP) and opens its INBOX. */
	public void syncInbox() {
		// Closes the account's current IMAP store; any exception, for example when there is no
		// store yet, is swallowed so a new connection is always attempted.
		try {
			account.getImapStore().close();
		} catch (Exception e) {
		}
		try {
			Session session = openSession(account.isPop3() ? "pop3" : "imap", account.getIncomingSecurity(),
					account.getIncomingHost(), account.getIncomingPort(), TIMEOUT);
			// The no-argument getStore uses mail.store.protocol, which is why openSession sets it.
			Store store = session.getStore();
			store.connect(account.getIncomingUser(), account.getIncomingPassword());
			Folder inbox = store.getFolder("INBOX");
			// Opened READ_WRITE so that flags on its messages can be changed later.
			inbox.open(Folder.READ_WRITE);
			// The casts follow the protocol chosen above; the SSL store classes extend POP3Store
			// and IMAPStore.
			if (account.isPop3()) {
				account.setPop3Store((POP3Store) store);
			} else {
				account.setImapStore((IMAPStore) store);
			}
			account.setInboxFolder(inbox);
			account.setInboxPath(inbox.getFullName());
			// Set last: isFolderOpen is false without a session.
			account.setMailSession(session);
		} catch (Exception e) {
			// On failure the account keeps its earlier session and folders, and callers learn of
			// the failure only through getLastError.
			lastError = errorText(e);
		}
	}

	/** Connects to the SMTP server with the account's outgoing settings: "" when it answers, else an error text. */
	public static String checkOutgoing(Account account) {
		try {
			Transport transport = openSession("smtp", account.getOutgoingSecurity(), account.getOutgoingHost(),
					account.getOutgoingPort(), TIMEOUT).getTransport();
			// Connecting and closing right away only shows that the server accepted the login; no
			// mail is sent.
			transport.connect(account.getOutgoingUser(), account.getOutgoingPassword());
			transport.close();
			return "";
		} catch (Exception e) {
			return errorText(e);
		}
	}

	/** Opens the IMAP folder of DRAFTS, SENT or TRASH on the connected store. */
	public void syncFolder(MailFolder folderType) {
		try {
			// findFolder lists folders through account.getImapStore(), so syncInbox must have
			// connected an IMAP store first.
			IMAPFolder imapFolder = findFolder(folderType);
			if (imapFolder == null) {
				lastError = "Folder not found on the server";
				return;
			}
			imapFolder.open(Folder.READ_WRITE);
			if (folderType == MailFolder.DRAFTS) {
				account.setDraftsFolder(imapFolder);
				account.setDraftsPath(imapFolder.getFullName());
			} else if (folderType == MailFolder.SENT) {
				account.setSentFolder(imapFolder);
				account.setSentPath(imapFolder.getFullName());
			} else {
				account.setTrashFolder(imapFolder);
			}
		} catch (Exception e) {
			lastError = errorText(e);
		}
	}

	/** The server folder named like the folder type ("Drafts", "Sent", "Trash") or marked with that special use. */
	private IMAPFolder findFolder(MailFolder folderType) throws Exception {
		String name = folderType.name();
		// "*" lists every folder, nested ones included, and the first match in server order wins:
		// a folder "Gesendet" carrying the \Sent attribute matches SENT.
		Folder[] folders = account.getImapStore().getDefaultFolder().list("*");
		for (int i = 0; i < folders.length; i++) {
			IMAPFolder imapFolder = (IMAPFolder) folders[i];
			if (imapFolder.getName().equalsIgnoreCase(name)
					|| Arrays.toString(imapFolder.getAttributes()).toLowerCase().contains("\\" + name.toLowerCase())) {
				return imapFolder;
			}
		}
		return null;
	}

	/** Appends the messages to this folder on the IMAP server (the store must be connected). */
	public void appendMessages(Message[] messages) throws Exception {
		// The folder is looked up on the server on every call instead of using the folders
		// syncFolder kept; an IMAP append does not need the folder to be open.
		findFolder(folder).appendMessages(messages);
	}

	public static void clearLastError() {
		lastError = "";
	}

	public static String getLastError() {
		return lastError;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active; the network must be
		// connected, not merely connecting.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Sending needs nothing but the network. */
	public static boolean canSend(Context context) {
		return isNetworkAvailable(context);
	}

	private Folder getFolder() {
		if (folder == MailFolder.DRAFTS) {
			return account.getDraftsFolder();
		} else if (folder == MailFolder.SENT) {
			return account.getSentFolder();
		} else if (folder == MailFolder.TRASH) {
			return account.getTrashFolder();
		}
		// INBOX, and any folder not named above, maps to the inbox.
		return account.getInboxFolder();
	}

	/**
	 * With messageIds: the messages with those Message-IDs (date is not needed for that). Without:
	 * the newest getRetryCount() messages of the folder that are not in stored, newest first.
	 * Null on failure.
	 */
	public Message[] fetchMessages(List stored, List messageIds, Date date) {
		if (messageIds == null) {
			// With no ID list the date is ignored and the account's download count limits the
			// fetch.
			return fetchNewest(stored, account.getDownloadCount());
		}
		try {
			List result = new ArrayList();
			for (int i = 0; i < messageIds.size(); i++) {
				// One server search per Message-ID, with results added in ID order; an ID without
				// a match adds nothing, and a repeated ID adds its message again.
				result.addAll(Arrays.asList(getFolder().search(new MessageIDTerm((String) messageIds.get(i)))));
			}
			return (Message[]) result.toArray(new Message[result.size()]);
		} catch (Exception e) {
			// Any failure discards the results of earlier IDs as well and returns null.
			return null;
		}
	}

	/**
	 * Like fetchMessages, up to mailCount newest messages (the raised mail count): the stored list
	 * already tells which of them are missing, so the date is not needed.
	 */
	public Message[] fetchMessagesSince(List stored, Date since, int mailCount) {
		return fetchNewest(stored, mailCount);
	}

	private Message[] fetchNewest(List stored, int limit) {
		try {
			Folder source = getFolder();
			// An open folder may not count the mail that came since it was opened (POP3 never does).
			source.close(false);
			source.open(Folder.READ_WRITE);
			int count = source.getMessageCount();
			// Message numbers start at 1: a count of 120 with limit 50 fetches 71 to 120, and a
			// count of 30 fetches 1 to 30 because of the max.
			Message[] newest = source.getMessages(Math.max(1, count - limit + 1), count);
			// Envelope and flags are fetched in one batch for the whole range, so reading
			// Message-IDs below does not go to the server once per message.
			FetchProfile profile = new FetchProfile();
			profile.add(FetchProfile.Item.ENVELOPE);
			profile.add(FetchProfile.Item.FLAGS);
			source.fetch(newest, profile);
			List result = new ArrayList();
			// Walking backwards makes the result newest first, so of 71 to 120, message 120 comes
			// out first.
			for (int i = newest.length - 1; i >= 0; i--) {
				if (!isStored(stored, ((MimeMessage) newest[i]).getMessageID())) {
					result.add(newest[i]);
				}
			}
			return (Message[]) result.toArray(new Message[result.size()]);
		} catch (Exception e) {
			return null;
		}
	}

	private static boolean isStored(List stored, String messageId) {
		for (int i = 0; i < stored.size(); i++) {
			// A null Message-ID never counts as stored, so such a message is offered again on
			// every fetch.
			if (messageId != null && messageId.equals(((EmailMessage) stored.get(i)).getMessageId())) {
				return true;
			}
		}
		return false;
	}

	/** The leaf parts of a message, depth first; a part's index there is its attachment position. */
	private static void collectParts(Part part, List parts) throws Exception {
		// Nested multiparts are walked too and leaves are kept in document order; for a mixed part
		// holding an alternative (text, html) and a PDF, the positions are 0 text, 1 html, 2 PDF.
		if (part.isMimeType("multipart/*")) {
			Multipart multipart = (Multipart) part.getContent();
			for (int i = 0; i < multipart.getCount(); i++) {
				collectParts(multipart.getBodyPart(i), parts);
			}
		} else {
			parts.add(part);
		}
	}

	/**
	 * The message as an EmailMessage (field meanings of MessageStore): the first unnamed text part
	 * (HTML preferred) is the body, every other leaf part an attachment (file name in mimeType,
	 * content type in contentId, Content-ID without brackets in description). Null on failure.
	 */
	public EmailMessage readMessage(Message[] messages, int index) {
		try {
			MimeMessage source = (MimeMessage) messages[index];
			EmailMessage email = new EmailMessage();
			// The received date is used when the server gives one, else the Sent header; the same
			// value fills all three dates, so every folder's sort date is set.
			Date date = source.getReceivedDate() != null ? source.getReceivedDate() : source.getSentDate();
			email.setFolder(folder);
			email.setMessageId(source.getMessageID());
			email.setMessageNumber(source.getMessageNumber());
			email.setRead(source.isSet(Flags.Flag.SEEN));
			email.setFlagged(source.isSet(Flags.Flag.FLAGGED));
			email.setAnswered(source.isSet(Flags.Flag.ANSWERED));
			email.setLocalCheckDate(new Date());
			email.setReceivedDate(date);
			email.setDraftedDate(date);
			email.setSentDate(date);
			Address[] from = source.getFrom();
			if (from != null && from.length > 0) {
				// Only the first From address is kept.
				email.setFrom(from[0]);
			}
			email.setTo(source.getRecipients(Message.RecipientType.TO));
			email.setCc(source.getRecipients(Message.RecipientType.CC));
			email.setBcc(source.getRecipients(Message.RecipientType.BCC));
			email.setReplyTo(source.getReplyTo());
			email.setSubjectText(source.getSubject());
			email.setReadReceiptRequested(source.getHeader("Disposition-Notification-To") != null);

			List parts = new ArrayList();
			List attachments = new ArrayList();
			collectParts(source, parts);
			for (int i = 0; i < parts.size(); i++) {
				Part part = (Part) parts.get(i);
				String fileName = part.getFileName();
				// A part counts as named when it has a file name or an explicit attachment
				// disposition.
				boolean named = fileName != null || Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition());
				// In the example above, text part 0 becomes the body, html part 1 replaces it, and
				// any later unnamed text part becomes an attachment; a replaced part is not listed
				// as an attachment.
				if (!named && part.isMimeType("text/*")
						&& (email.getBodyText() == null || (part.isMimeType("text/html") && !email.isHtml()))) {
					email.setBodyText((String) part.getContent());
					email.setHtml(part.isMimeType("text/html"));
				} else {
					String contentId = ((MimePart) part).getContentID();
					AttachmentInfo info = new AttachmentInfo();
					// The position is the index among all leaves, not among attachments, so the
					// html attachment list of that example starts at position 2.
					info.setPosition(i);
					// MimeUtility.decodeText decodes RFC 2047 encoded words in the file name.
					info.setFileName(fileName == null ? null : MimeUtility.decodeText(fileName));
					// Only the lowercase base type is kept: "Image/PNG; name=a.png" becomes
					// "image/png".
					info.setContentType(new ContentType(part.getContentType()).getBaseType().toLowerCase());
					// Only a leading "<" and a trailing ">" are stripped: "<logo@x>" becomes
					// "logo@x".
					info.setContentId(contentId == null ? "" : contentId.replaceAll("^<|>$", ""));
					// Inline means the part has a Content-ID and is not explicitly an attachment.
					info.setInline(contentId != null && !Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition()));
					// JavaMail returns -1 when the size cannot be determined.
					info.setSize(part.getSize());
					attachments.add(info);
				}
			}
			email.setAttachments(attachments);
			return email;
		} catch (Exception e) {
			// Any failure in the message or any part drops the whole message and returns null.
			return null;
		}
	}

	/** Records the newest message's date in the account. */
	public void setNewestMessage(EmailMessage newest) {
		account.setLastModifiedDate(dateOf(newest));
	}

	/** The decoded content of the attachment at position (see readMessage). */
	public InputStream openAttachmentStream(Message message, int position, String mimeType) throws Exception {
		List parts = new ArrayList();
		collectParts(message, parts);
		// Walks the message again with the same depth-first collectParts, so the position matches
		// the one readMessage recorded; getInputStream undoes the transfer encoding.
		return ((Part) parts.get(position)).getInputStream();
	}

	/** Adds the stored messages to the fetched list (fetched ones are never among them). */
	public static void mergeMessages(Account account, List fetched, List stored, MailFolder folderType) {
		fetched.addAll(stored);
	}

	/** Keeps the inbox counts in the account, so the accounts list shows them when it is rebuilt. */
	public static void cacheMessages(Context context, Account account, List messages, MailFolder folderType) {
		// Counts are kept only for INBOX; other folders change nothing here.
		if (folderType == MailFolder.INBOX) {
			account.setNewCount(countNewMessages(messages));
			account.setUnreadCount(countUnreadMessages(messages));
		}
	}

	/** The date the lists sort by: drafted for DRAFTS, sent for SENT, received otherwise. */
	private static Date dateOf(EmailMessage message) {
		if (message.getFolder() == MailFolder.DRAFTS) {
			return message.getDraftedDate();
		} else if (message.getFolder() == MailFolder.SENT) {
			return message.getSentDate();
		}
		return message.getReceivedDate();
	}

	/** The newest date of a list sorted newest first; null when empty. */
	public static Date getLastModifiedDate(List messages) {
		return messages.isEmpty() ? null : dateOf((EmailMessage) messages.get(0));
	}

	/** The oldest date of a list sorted newest first; null when empty. */
	public static Date getCreatedDate(List messages) {
		return messages.isEmpty() ? null : dateOf((EmailMessage) messages.get(messages.size() - 1));
	}

	/** Writes the folder index (and the accounts, with the inbox's unread count). */
	public void saveMessages(Context context, MailFolder folderType, List<Account> accounts, Account owner, List messages) {
		MessageStore store = new MessageStore(context, folderType);
		store.setAccount(owner);
		try {
			// The owner's folder lock serialises this write with loadMessageDetails, which takes
			// the same lock.
			owner.getFolderLock().lock();
			store.saveMessages(messages);
		} finally {
			owner.getFolderLock().unlock();
		}
		// The unread count is set before the accounts are written, so the saved accounts carry it.
		if (folderType == MailFolder.INBOX) {
			owner.setUnreadCount(countUnreadMessages(messages));
		}
		try {
			MainActivity.accountsLock.lock();
			new AccountSettingsStore(context).saveAccounts(accounts, null);
		} finally {
			MainActivity.accountsLock.unlock();
		}
	}

	/** Deletes the folder index and the per-message files it names. */
	public static void deleteFolderStore(Context context, Account account, MailFolder folderType) {
		MessageStore store = new MessageStore(context, folderType);
		store.setAccount(account);
		// The index is loaded before deleteAll runs, which then works on what was loaded.
		store.loadMessages();
		store.deleteAll();
	}

	/** Removes the message (itself or its stored copy) from the list and deletes its per-message file. */
	public static void removeMessage(Context context, List messages, EmailMessage message) {
		String id = message.getFileName();
		// Iterating backwards keeps the indexes still to be visited valid after a removal; every
		// entry that is the object itself or shares its file name is removed.
		for (int i = messages.size() - 1; i >= 0; i--) {
			EmailMessage stored = (EmailMessage) messages.get(i);
			if (stored == message || (id != null && id.equals(stored.getFileName()))) {
				messages.remove(i);
			}
		}
		if (id != null) {
			// Characters outside printable ASCII 0x20–0x7E are stripped from the name before
			// deleting; a name with a trailing newline loses it.
			context.deleteFile(id.replaceAll("[^\\x20-\\x7E]", ""));
		}
	}

	/** Deletes the attachment files of the message cached in the app's files folder. */
	public static void releaseMessage(Context context, EmailMessage message) {
		List attachments = message.getAttachments();
		// A null attachment list deletes nothing.
		for (int i = 0; attachments != null && i < attachments.size(); i++) {
			context.deleteFile(getAttachmentFileName(message, (AttachmentInfo) attachments.get(i)));
		}
	}

	/** Reads the message's per-message file (cc, bcc, body, receipt flags) into it. */
	public static void loadMessageDetails(MessageXmlStore store, Account account, EmailMessage message) {
		try {
			account.getFolderLock().lock();
			store.setFileName(message.getFileName());
			store.readMessage(message);
		} finally {
			account.getFolderLock().unlock();
		}
	}

	/** The attachments MessageStore wrote as numbered attributes (see its saveMessages). */
	public static List toAttachments(Map<String, String> attributes) {
		List attachments = new ArrayList();
		// Indexes 1, 2, 3 and on are read until the first missing ID key, so a gap ends the list;
		// a missing or non-numeric position or size makes parseInt or parseLong throw.
		for (int i = 1; attributes.containsKey(MessageStore.ID_TAG + "_" + i); i++) {
			AttachmentInfo info = new AttachmentInfo();
			info.setPosition(Integer.parseInt(attributes.get(MessageStore.ID_TAG + "_" + i)));
			info.setInline(EmailParser.parseBoolean(attributes.get(MessageStore.FROM_SERVER_TAG + "_" + i)));
			info.setContentType(attributes.get(MessageStore.CONTENT_TYPE_TAG + "_" + i));
			info.setContentId(attributes.get(MessageStore.CONTENT_ID_TAG + "_" + i));
			info.setFileName(attributes.get(MessageStore.NAME_TAG + "_" + i));
			info.setSize(Long.parseLong(attributes.get(MessageStore.SIZE_TAG + "_" + i)));
			attachments.add(info);
		}
		return attachments;
	}

	/** Messages downloaded by this check (they are marked unsaved until saved and reloaded). */
	public static int countNewMessages(List messages) {
		int count = 0;
		for (int i = 0; i < messages.size(); i++) {
			if (((EmailMessage) messages.get(i)).isUnsaved()) {
				count++;
			}
		}
		return count;
	}

	public static int countUnreadMessages(List messages) {
		int count = 0;
		for (int i = 0; i < messages.size(); i++) {
			if (!((EmailMessage) messages.get(i)).isRead()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * A file name (no separator, safe in a URL) that is the same every time for one attachment
	 * of one message: a hash of its Message-ID, its position and its file name.
	 */
	public static String getAttachmentFileName(EmailMessage message, AttachmentInfo info) {
		// String.valueOf turns a null Message-ID into "null"; the file name keeps letters, digits,
		// dot, underscore and hyphen, so position 2 of "my report.pdf" gives
		// "att_<hash>_2_my_report.pdf".
		return "att_" + Integer.toHexString(String.valueOf(message.getMessageId()).hashCode()) + "_" + info.getPosition()
				+ "_" + info.getFileName().replaceAll("[^A-Za-z0-9._-]", "_");
	}

	/** INLINE when the body shows pictures of its own parts (cid: references). */
	public static ImageLoadMode getImageLoadMode(String body) {
		// Any "cid:" in the text chooses INLINE, even outside an image tag; a null body gives
		// NONE.
		return body != null && body.contains("cid:") ? ImageLoadMode.INLINE : ImageLoadMode.NONE;
	}

	public static AttachmentDisposition getDisposition(AttachmentInfo info) {
		return info.isInline() ? AttachmentDisposition.INLINE : AttachmentDisposition.REGULAR;
	}

	/**
	 * Fills the login fields of a vendor entry as the manual setup does: incoming and outgoing
	 * login with the whole address or the local part, both passwords from the first screen.
	 */
	public void applyVendor(AccountOptions options, String localPart) {
		options.setIncomingUser(options.isSyncEnabled() ? options.getEmailAddress() : localPart);
		options.setIncomingPassword(options.getPassword());
		options.setOutgoingUser(options.isNotificationsEnabled() ? options.getEmailAddress() : localPart);
		options.setOutgoingPassword(options.getPassword());
	}

	/** Copies the server settings of the options to the account. */
	public void applyAccount(AccountOptions options, Account target) {
		// Values are only copied; no connection is tried here.
		target.setEmailAddress(options.getEmailAddress());
		target.setPassword(options.getPassword());
		target.setDomain(options.getDomain());
		target.setIncomingUser(options.getIncomingUser());
		target.setIncomingPassword(options.getIncomingPassword());
		target.setIncomingHost(options.getIncomingHost());
		target.setPop3(options.isPop3());
		target.setIncomingPort(options.getIncomingPort());
		target.setIncomingSecurity(options.getIncomingSecurity());
		target.setOutgoingUser(options.getOutgoingUser());
		target.setOutgoingPassword(options.getOutgoingPassword());
		target.setOutgoingHost(options.getOutgoingHost());
		target.setOutgoingPort(options.getOutgoingPort());
		target.setOutgoingSecurity(options.getOutgoingSecurity());
	}
}
