/*
 * Built with either a message list or a single message, then run once, usually on a new Thread.
 * run picks the work by which constructor was used: a single message is always sent, whatever the
 * action. A list with SEND goes to appendDrafts, and any other action goes to changeMessages. Each
 * path first connects through EmailFetcher, whose "" result means the folder is open. Local
 * message lists are changed only under the account's folder lock, and the lists are told through
 * MainActivity.emailService.
 */
package com.ixraro.curvemail.background;

import com.ixraro.curvemail.Account;
import com.ixraro.curvemail.AttachmentInfo;
import com.ixraro.curvemail.EmailMessage;
import com.ixraro.curvemail.activity.MainActivity;
import com.ixraro.curvemail.util.AccountConfig;
import com.ixraro.curvemail.util.InputValidator;
import com.ixraro.curvemail.util.MailFolder;
import com.ixraro.curvemail.util.MessageAction;
import com.ixraro.curvemail.util.Translator;
import com.ixraro.curvemail.xmlstore.MessageStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Runs one action of the user on the mail server, on its own thread. DELETE, READ and UNREAD act
 * on the listed messages of a folder (found by Message-ID). SEND with one message sends it over
 * SMTP, stores it in the local SENT folder and appends it to the IMAP Sent folder; SEND with a list
 * appends the messages to the IMAP folder given (compose saves drafts this way).
 */
public class EmailActionTask implements Runnable {

	private Account account;
	/**
	 * Raw list of EmailMessage; it is null when the single-message constructor was used.
	 */
	private List messages;
	/**
	 * Set only by the second constructor; run uses it being non-null to choose sending.
	 */
	private EmailMessage message;
	private MailFolder folder;
	private MessageAction action;

	public EmailActionTask(Account account, List messages, MailFolder folder, MessageAction action) {
		this.account = account;
		this.messages = messages;
		this.folder = folder;
		this.action = action;
	}

	public EmailActionTask(Account account, EmailMessage message, MailFolder folder, MessageAction action) {
		this.account = account;
		this.message = message;
		this.folder = folder;
		this.action = action;
	}

	public void run() {
		try {
			if (message != null) {
				send();
			} else if (action == MessageAction.SEND) {
				appendDrafts();
			} else {
				changeMessages();
			}
		} catch (Exception e) {
			// Only a failed send is reported. Failures of list actions and drafts end silently.
			if (message != null) {
				MainActivity.emailService.showMessage(Translator.translate("Email could not be sent"));
			}
		}
	}

	/** Sets or clears the flags of the messages on the server; a deletion is expunged at once. */
	private void changeMessages() throws Exception {
		// A non-blank result is the error text of a failed connection, and the action is then
		// dropped.
		if (InputValidator.isNotBlank(new EmailFetcher().connect(account, folder))) {
			return;
		}
		List messageIds = new ArrayList();
		for (int i = 0; i < messages.size(); i++) {
			messageIds.add(((EmailMessage) messages.get(i)).getMessageId());
		}
		AccountConfig config = new AccountConfig(account, folder);
		Message[] found = config.fetchMessages(null, messageIds, null);
		for (int i = 0; i < found.length; i++) {
			if (action == MessageAction.DELETE) {
				found[i].setFlag(Flags.Flag.DELETED, true);
			} else {
				found[i].setFlag(Flags.Flag.SEEN, action == MessageAction.READ);
			}
		}
		// All found messages are taken to share the first one's folder, which is closed or
		// expunged once.
		if (action == MessageAction.DELETE && found.length > 0) {
			Folder source = found[0].getFolder();
			if (account.isPop3()) {
				// POP3 deletes on close; the next check opens the inbox again.
				source.close(true);
			} else {
				source.expunge();
			}
		}
	}

	/** The message as MIME: text/plain or text/html body, the attachment files as parts. */
	private MimeMessage buildMessage(Session session, EmailMessage email) throws Exception {
		MimeMessage mime = new MimeMessage(session);
		InternetAddress from = (InternetAddress) email.getFrom();
		// A sender name from the account is added only when the address has no personal name of
		// its own.
		if (from.getPersonal() == null && InputValidator.isNotBlank(account.getSenderName())) {
			from = new InternetAddress(from.getAddress(), account.getSenderName(), "UTF-8");
		}
		mime.setFrom(from);
		mime.setRecipients(Message.RecipientType.TO, email.getTo());
		mime.setRecipients(Message.RecipientType.CC, email.getCc());
		mime.setRecipients(Message.RecipientType.BCC, email.getBcc());
		mime.setSubject(email.getSubjectText(), "UTF-8");
		mime.setSentDate(email.getSentDate());
		if (email.isReadReceiptRequested()) {
			// This header asks the receiver's client to send a read receipt to the sender address.
			mime.setHeader("Disposition-Notification-To", from.toString());
		}
		String subtype = email.isHtml() ? "html" : "plain";
		List attachments = email.getAttachments();
		// With no attachments the body is a single part. Otherwise the text is the first part,
		// followed by one part for each attachment, in list order.
		if (attachments == null || attachments.isEmpty()) {
			mime.setText(email.getBodyText(), "UTF-8", subtype);
		} else {
			MimeMultipart multipart = new MimeMultipart();
			MimeBodyPart text = new MimeBodyPart();
			text.setText(email.getBodyText(), "UTF-8", subtype);
			multipart.addBodyPart(text);
			for (int i = 0; i < attachments.size(); i++) {
				AttachmentInfo info = (AttachmentInfo) attachments.get(i);
				MimeBodyPart part = new MimeBodyPart();
				// Only the path of the attachment's URI is used, so the attachment must be a local
				// file.
				part.attachFile(new File(info.getUri().getPath()));
				if (info.getName() != null) {
					part.setFileName(info.getName());
				}
				multipart.addBodyPart(part);
			}
			mime.setContent(multipart);
		}
		// saveChanges writes the headers, including a fresh Message-ID, which send and
		// appendDrafts then read.
		mime.saveChanges();
		return mime;
	}

	private void send() throws Exception {
		// AccountConfig.TIMEOUT applies to SMTP, unlike the push connection, which has no timeout.
		Session session = AccountConfig.openSession("smtp", account.getOutgoingSecurity(), account.getOutgoingHost(),
				account.getOutgoingPort(), AccountConfig.TIMEOUT);
		MimeMessage mime = buildMessage(session, message);
		Transport transport = session.getTransport();
		transport.connect(account.getOutgoingUser(), account.getOutgoingPassword());
		try {
			// Sent to every To, Cc and Bcc recipient. The transport is closed even if sending
			// throws.
			transport.sendMessage(mime, mime.getAllRecipients());
		} finally {
			transport.close();
		}

		// Keep it in the local SENT folder (unsaved: its per-message file is written too).
		message.setMessageId(mime.getMessageID());
		message.setFolder(MailFolder.SENT);
		message.setRead(true);
		message.setUnsaved(true);
		MessageStore store = new MessageStore(MainActivity.emailService, MailFolder.SENT);
		store.setAccount(account);
		try {
			account.getFolderLock().lock();
			List sent = store.loadMessages();
			// Inserted at index 0, so the newest sent mail is first in the stored list.
			sent.add(0, message);
			store.saveMessages(sent);
		} finally {
			account.getFolderLock().unlock();
		}
		// Lets the lists refresh; the broadcast flag is 208.
		MainActivity.emailService.onMailEvent(MailEventType.SENDING_OK, account.getEmailAddress());

		// The mail is sent: a Sent folder the server lacks is no error.
		try {
			// POP3 accounts have no server-side Sent folder, so only IMAP accounts get a copy, and
			// only after a successful inbox connection.
			if (!account.isPop3() && !InputValidator.isNotBlank(new EmailFetcher().connect(account, MailFolder.INBOX))) {
				mime.setFlag(Flags.Flag.SEEN, true);
				new AccountConfig(account, MailFolder.SENT).appendMessages(new Message[] { mime });
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Appends the drafts to the server's Drafts folder and stores each one's Message-ID in the
	 * local DRAFTS list, so a later download does not bring it back as a second copy.
	 */
	private void appendDrafts() throws Exception {
		if (InputValidator.isNotBlank(new EmailFetcher().connect(account, MailFolder.INBOX))) {
			return;
		}
		// A session with empty properties is enough here, because it is used only to build MIME
		// messages, not to send them.
		Session session = Session.getInstance(new Properties());
		MessageStore store = new MessageStore(MainActivity.emailService, folder);
		store.setAccount(account);
		for (int i = 0; i < messages.size(); i++) {
			EmailMessage draft = (EmailMessage) messages.get(i);
			MimeMessage mime = buildMessage(session, draft);
			mime.setFlag(Flags.Flag.DRAFT, true);
			// Each draft is appended on its own, so a failure stops the loop and leaves the
			// earlier drafts already appended.
			new AccountConfig(account, folder).appendMessages(new Message[] { mime });
			try {
				account.getFolderLock().lock();
				List stored = store.loadMessages();
				for (int j = 0; j < stored.size(); j++) {
					// The local draft is found by internal id and replaced with the updated
					// object; a draft with no stored match is appended but not stored.
					if (draft.getInternalId().equals(((EmailMessage) stored.get(j)).getInternalId())) {
						draft.setMessageId(mime.getMessageID());
						draft.setUnsaved(true);
						stored.set(j, draft);
					}
				}
				store.saveMessages(stored);
			} finally {
				account.getFolderLock().unlock();
			}
		}
	}
}
