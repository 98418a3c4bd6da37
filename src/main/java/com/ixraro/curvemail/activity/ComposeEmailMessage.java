/*
 * Composes one outgoing mail on top of static state. Openers set the type, account and source
 * message. onCreate runs initState once per compose (editMode guards this), then rebuilds every
 * view from the statics on each creation. saveTypedState copies what is on the screen back into
 * the statics before a chooser opens, on pause, and before send, save or back. buildMessage turns
 * the statics into an EmailMessage. Sending and saving hand it to EmailActionTask threads, and
 * draft changes rewrite the DRAFTS store under the account's folder lock.
 */
package com.ixraro.curvemail.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixraro.curvemail.Account;
import com.ixraro.curvemail.AttachmentInfo;
import com.ixraro.curvemail.EmailMessage;
import com.ixraro.curvemail.R;
import com.ixraro.curvemail.background.AttachmentDownloadRunnable;
import com.ixraro.curvemail.background.EmailActionTask;
import com.ixraro.curvemail.listener.AttachmentListener;
import com.ixraro.curvemail.listener.UriOrStringListener;
import com.ixraro.curvemail.misc.ChooseAudio;
import com.ixraro.curvemail.misc.ChooseContact;
import com.ixraro.curvemail.misc.ChooseFileOrFolder;
import com.ixraro.curvemail.misc.ChooseMusic;
import com.ixraro.curvemail.misc.ChoosePicture;
import com.ixraro.curvemail.misc.ChooseRecent;
import com.ixraro.curvemail.misc.ChooseVideo;
import com.ixraro.curvemail.model.ContactEntry;
import com.ixraro.curvemail.util.AccountConfig;
import com.ixraro.curvemail.util.AppPaths;
import com.ixraro.curvemail.util.AttachmentDisposition;
import com.ixraro.curvemail.util.EmailParser;
import com.ixraro.curvemail.util.InputValidator;
import com.ixraro.curvemail.util.MailFolder;
import com.ixraro.curvemail.util.MessageAction;
import com.ixraro.curvemail.util.Translator;
import com.ixraro.curvemail.view.item.ContactItem;
import com.ixraro.curvemail.xmlstore.MessageStore;
import com.ixraro.curvemail.xmlstore.MessageXmlStore;
import com.ixraro.curvemail.xmlstore.RecentContactStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.mail.Address;
import javax.mail.internet.InternetAddress;

/**
 * Writes a new mail, a reply, a reply to all, a forward or a saved draft, and sends it or saves it
 * as a draft. Openers set the statics before startActivity. The screen keeps its state (recipients,
 * attachments, texts) in statics too, so it survives a chooser round trip or a re-creation; the
 * To, Cc and Bcc lists are indexed 0, 1 and 2.
 */
public class ComposeEmailMessage extends Activity implements View.OnClickListener, DialogInterface.OnClickListener, AttachmentListener
{
	/**
	 * Stays COMPOSE until an opener calls setComposeType.
	 */
	private static ComposeType composeType = ComposeType.COMPOSE;
	private static String composeTitle = "";
	private static Account account;
	private static EmailMessage message;
	private static EmailMessage draftMessage;
	/**
	 * True while a compose screen is open: onCreate then restores the state below instead of
	 * starting a new one.
	 */
	private static boolean editMode = false;
	private static boolean fromMessagesList = false;

	/**
	 * Each list holds ContactEntry items; addEntry keeps each address (ignoring case) in at most
	 * one of the three.
	 */
	private static List[] recipients;
	/**
	 * Text still typed in each field but not yet added; toAddresses still counts it as a
	 * recipient.
	 */
	private static String[] typedRecipients;
	/**
	 * AttachmentInfo items; the uri path of each one names the local file.
	 */
	private static List attachments;
	private static String subjectText;
	private static String contentText;
	/**
	 * The original message quoted under the text; null when nothing is quoted.
	 */
	private static String quoteText;
	/**
	 * currentState() taken at the end of initState, so it is the point of comparison for Back.
	 */
	private static String initialState;
	private static boolean ccBccShown;
	private static boolean readReceipt;
	private static boolean quoteIncluded;
	/**
	 * The recipient list that the contact choosers fill.
	 */
	private static int pickTarget;
	/**
	 * Downloads the original's attachments that are not on disk yet (forward, server draft).
	 */
	private static Thread downloadThread;

	private LayoutInflater inflater;
	private LinearLayout[] recipientLists;
	/**
	 * Created once per instance; showRecipients fills each slot. saveTypedState reads all three,
	 * so it only works after onCreate has shown every list.
	 */
	private EditText[] recipientEdits = new EditText[3];
	private View ccContainer;
	private View bccContainer;
	private ImageButton ccBccButton;
	private EditText subjectView;
	private EditText contentView;
	private CheckBox readReceiptBox;
	private CheckBox quoteSwitch;
	private TextView quoteView;
	private LinearLayout attachmentsContainer;
	private View attachmentsDivider;

	/**
	 * Every opener calls this first, so it also starts a new compose state.
	 */
	public static void setComposeType(ComposeType type)
	{
		composeType = type;
		// Clearing editMode makes the next onCreate build a new state with initState.
		editMode = false;
	}

	public static void setTitle(String title)
	{
		composeTitle = title;
	}

	public static void setAccount(Account newAccount)
	{
		account = newAccount;
	}

	public static void setMessage(EmailMessage original)
	{
		message = original;
	}

	public static void setDraftMessage(EmailMessage draft)
	{
		draftMessage = draft;
	}

	public static void setEditMode(boolean mode)
	{
		editMode = mode;
	}

	public static void setFromMessagesList(boolean fromList)
	{
		fromMessagesList = fromList;
	}

	/**
	 * Fills the state for the compose type: recipients, subject and quote from the original, the
	 * draft's fields, and the signature under a new text.
	 */
	private static void initState()
	{
		// New containers on every call, so nothing from an earlier compose is carried over.
		recipients = new List[] { new ArrayList(), new ArrayList(), new ArrayList() };
		typedRecipients = new String[] { "", "", "" };
		attachments = new ArrayList();
		subjectText = "";
		contentText = "";
		quoteText = null;
		readReceipt = false;
		quoteIncluded = true;
		pickTarget = 0;
		downloadThread = null;

		if(composeType == ComposeType.EDIT_DRAFT)
		{
			// The draft's Cc, Bcc and text come from the per-message details that onCreate loads
			// before calling this.
			addAddresses(0, draftMessage.getTo(), false);
			addAddresses(1, draftMessage.getCc(), false);
			addAddresses(2, draftMessage.getBcc(), false);
			subjectText = textOf(draftMessage.getSubjectText());
			contentText = draftMessage.getBodyText() == null ? "" : draftMessage.getDisplayText();
			readReceipt = draftMessage.isReadReceiptRequested();
			addStoredAttachments(draftMessage);
		}
		else
		{
			// The two newlines leave an empty line above the signature to write in.
			if(account.isSignatureEnabled() && InputValidator.isNotBlank(account.getSignature()))
			{
				contentText = "\n\n" + account.getSignature();
			}

			if(composeType == ComposeType.REPLY || composeType == ComposeType.REPLY_ALL)
			{
				// Reply-To is used when the original has it; otherwise the reply goes to the
				// sender.
				Address[] replyTo = message.getReplyTo();

				if(replyTo == null || replyTo.length == 0)
				{
					replyTo = new Address[] { message.getFrom() };
				}
				addAddresses(0, replyTo, false);

				// Reply all adds the other recipients, leaving out this account's own address.
				if(composeType == ComposeType.REPLY_ALL)
				{
					addAddresses(0, message.getTo(), true);
					addAddresses(1, message.getCc(), true);
				}
				subjectText = prefixed("Re: ", message.getSubjectText());
			}
			else if(composeType == ComposeType.FORWARD)
			{
				subjectText = prefixed("Fwd: ", message.getSubjectText());
				addStoredAttachments(message);
			}

			// Reply, reply all and forward quote the original; a new mail has no original to
			// quote.
			if(composeType != ComposeType.COMPOSE)
			{
				quoteText = buildQuote(message);
			}
		}
		// Cc and Bcc start open only when they already have entries, for example a reply all to a
		// mail with Cc.
		ccBccShown = !recipients[1].isEmpty() || !recipients[2].isEmpty();
		// Back compares against this text, so leaving with nothing changed asks nothing.
		initialState = currentState();
	}

	private static String textOf(String text)
	{
		return text == null ? "" : text;
	}

	/**
	 * "Re: " on "re: hello" keeps "re: hello"; on "hello" it gives "Re: hello".
	 */
	private static String prefixed(String prefix, String subject)
	{
		// A null subject becomes "", so a reply to a mail without a subject gets just "Re: ".
		subject = textOf(subject);

		if(subject.regionMatches(true, 0, prefix, 0, prefix.length()))
		{
			return subject;
		}
		return prefix + subject;
	}

	private static String buildQuote(EmailMessage original)
	{
		// The same body rule as for drafts: a null body gives an empty quote text.
		String text = original.getBodyText() == null ? "" : original.getDisplayText();

		return "-------- " + Translator.translate("Original message") + " --------\n"
			+ Translator.translate("From:") + " " + EmailParser.formatAddress(original.getFrom()) + "\n"
			+ Translator.translate("To:") + " " + EmailParser.formatAddresses(original.getTo()) + "\n"
			+ Translator.translate("Subject:") + " " + textOf(original.getSubjectText()) + "\n\n"
			+ text;
	}

	/**
	 * Adds the addresses to one recipient list. Empty entries and addresses already in a list are
	 * skipped, and so is this account's own address when skipOwn is set.
	 */
	private static void addAddresses(int list, Address[] addresses, boolean skipOwn)
	{
		if(addresses == null)
		{
			return;
		}

		for(int i = 0; i < addresses.length; i++)
		{
			// Addresses of any kind other than InternetAddress are skipped.
			if(addresses[i] instanceof InternetAddress)
			{
				InternetAddress address = (InternetAddress)addresses[i];

				if(!skipOwn || !account.getEmailAddress().equalsIgnoreCase(address.getAddress()))
				{
					ContactEntry entry = new ContactEntry();
					entry.setName(address.getPersonal());
					entry.setEmail(address.getAddress());
					addEntry(list, entry);
				}
			}
		}
	}

	private static void addEntry(int list, ContactEntry entry)
	{
		if(!InputValidator.isNotBlank(entry.getEmail()))
		{
			return;
		}

		// All three lists are searched. In a reply all where the sender is also in Cc, the sender
		// stays only in To, because To is filled first.
		for(int i = 0; i < 3; i++)
		{
			for(int j = 0; j < recipients[i].size(); j++)
			{
				if(((ContactEntry)recipients[i].get(j)).getEmail().equalsIgnoreCase(entry.getEmail()))
				{
					return;
				}
			}
		}
		recipients[list].add(entry);
	}

	/**
	 * The name, or null when it is blank or only repeats the address.
	 */
	private static String nameOf(ContactEntry entry)
	{
		String name = entry.getName();

		if(!InputValidator.isNotBlank(name) || name.trim().equalsIgnoreCase(entry.getEmail()))
		{
			return null;
		}
		return name.trim();
	}

	/**
	 * Attaches the files of a stored message's regular attachments. A draft saved here names its
	 * file by path in the description; a server attachment (file name in mimeType) is the file
	 * AttachmentItemView downloads, and the missing ones are downloaded here the same way.
	 */
	private static void addStoredAttachments(final EmailMessage original)
	{
		List list = original.getAttachments();
		final List missing = new ArrayList();

		for(int i = 0; list != null && i < list.size(); i++)
		{
			AttachmentInfo stored = (AttachmentInfo)list.get(i);

			if(AccountConfig.getDisposition(stored) == AttachmentDisposition.REGULAR)
			{
				// A draft saved here put an absolute file path in contentId (see saveDraft). That
				// file is used as it is, and its name is shown.
				File file = new File(stored.getContentId());
				String name = file.getName();

				// A relative value marks a server attachment: its file lies in attachmentDir under
				// AccountConfig's name for it, and it shows the stored file name.
				if(!file.isAbsolute())
				{
					file = new File(AppPaths.attachmentDir, AccountConfig.getAttachmentFileName(original, stored));
					name = stored.getFileName();

					if(!file.exists())
					{
						// The attachment is listed anyway. If its file still does not exist when
						// the mail is built, buildMessage leaves it out.
						missing.add(stored);
					}
				}
				attachments.add(newAttachment(Uri.fromFile(file), name, stored.getSize()));
			}
		}

		if(!missing.isEmpty())
		{
			// sendEmail refuses to send while this thread is alive.
			downloadThread = new Thread(new Runnable() {
				public void run()
				{
					downloadAttachments(original, missing);
				}
			}, "Thread of downloading attachments");
			downloadThread.start();
		}
	}

	private static void downloadAttachments(EmailMessage original, List missing)
	{
		for(int i = 0; i < missing.size(); i++)
		{
			AttachmentInfo stored = (AttachmentInfo)missing.get(i);
			AttachmentDownloadRunnable downloader = new AttachmentDownloadRunnable(true, account, original, stored);
			// run() is called directly, so the downloads happen one after another on this thread.
			downloader.run();

			// A failed download or write leaves the file missing, and that attachment is then left
			// out of the mail.
			try
			{
				if(downloader.isSucceeded())
				{
					// The file is written to the path that addStoredAttachments already put in the
					// attachment's uri.
					FileOutputStream out = new FileOutputStream(new File(AppPaths.attachmentDir, AccountConfig.getAttachmentFileName(original, stored)));
					out.write(downloader.getBuffer().toByteArray());
					out.close();
				}
			}
			catch(Exception e)
			{

			}
		}
	}

	private static AttachmentInfo newAttachment(Uri uri, String name, long size)
	{
		AttachmentInfo info = new AttachmentInfo();
		info.setUri(uri);
		info.setName(name);
		// The stores keep the file name in mimeType.
		info.setFileName(name);
		info.setSize(size);
		return info;
	}

	/**
	 * Everything the user can change, as one text; Back compares it with the text at the start.
	 */
	private static String currentState()
	{
		StringBuilder state = new StringBuilder();

		for(int i = 0; i < 3; i++)
		{
			for(int j = 0; j < recipients[i].size(); j++)
			{
				state.append(((ContactEntry)recipients[i].get(j)).getEmail()).append(',');
			}
			state.append(typedRecipients[i]).append(';');
		}
		state.append(subjectText).append(';').append(contentText).append(';').append(attachments.size());
		state.append(';').append(readReceipt).append(';').append(quoteIncluded);
		return state.toString();
	}

	/**
	 * Adds the file as an attachment. A blank name takes the file's name.
	 */
	final void addAttachment(Uri uri, String name)
	{
		// The uri path is read as a local file; File.length() gives 0 when that file does not
		// exist.
		File file = new File(uri.getPath());

		if(!InputValidator.isNotBlank(name))
		{
			name = file.getName();
		}
		attachments.add(newAttachment(uri, name, file.length()));
		showAttachments();
	}

	/**
	 * Copies what is typed on the screen into the statics, so a re-created screen shows it again.
	 */
	final void saveTypedState()
	{
		for(int i = 0; i < 3; i++)
		{
			typedRecipients[i] = recipientEdits[i].getText().toString();
		}
		subjectText = subjectView.getText().toString();
		contentText = contentView.getText().toString();
		readReceipt = readReceiptBox.isChecked();
	}

	/**
	 * Goes back to the screen that opened compose: the messages list, reloaded from the store, or
	 * the message display. Both finished themselves when they opened this screen.
	 */
	final void finishAndReturn()
	{
		// The flag is only set by the messages list, which must be reloaded from the store to show
		// a saved draft or a sent mail.
		if(fromMessagesList)
		{
			// DisplayEmailMessage never sets the flag, so it is cleared here.
			fromMessagesList = false;
			EmailMessagesList.reload();
			startActivity(new Intent(this, EmailMessagesList.class));
		}
		else
		{
			startActivity(new Intent(this, DisplayEmailMessage.class));
		}
		finish();
	}

	private void showRecipients(int list)
	{
		LinearLayout listView = recipientLists[list];

		// The typed text is kept before the rows are rebuilt; the field is still null the first
		// time a list is shown.
		if(recipientEdits[list] != null)
		{
			typedRecipients[list] = recipientEdits[list].getText().toString();
		}
		// All rows are rebuilt from the list, so a change anywhere needs this one call.
		listView.removeAllViews();

		for(int i = 0; i < recipients[list].size(); i++)
		{
			ContactEntry entry = (ContactEntry)recipients[list].get(i);
			View row = inflater.inflate(R.layout.recipient_item, listView, false);
			row.findViewById(R.id.edit_container).setVisibility(View.GONE);

			if(nameOf(entry) != null)
			{
				row.findViewById(R.id.email_only_container).setVisibility(View.GONE);
				((TextView)row.findViewById(R.id.text_name)).setText(nameOf(entry));
				((TextView)row.findViewById(R.id.text_email)).setText(entry.getEmail());
			}
			else
			{
				row.findViewById(R.id.name_email_container).setVisibility(View.GONE);
				((TextView)row.findViewById(R.id.text_email_only)).setText(entry.getEmail());
			}
			listView.addView(row);
		}

		// The last row is the field for typing an address.
		View editRow = inflater.inflate(R.layout.recipient_item, listView, false);
		editRow.findViewById(R.id.photo).setVisibility(View.GONE);
		editRow.findViewById(R.id.name_email_container).setVisibility(View.GONE);
		editRow.findViewById(R.id.email_only_container).setVisibility(View.GONE);

		recipientEdits[list] = (EditText)editRow.findViewById(R.id.edit_recipient);
		recipientEdits[list].setText(typedRecipients[list]);

		View addButton = editRow.findViewById(R.id.add_recipient);
		// The Integer tag carries the list index, and onClick routes it to addRecipient.
		addButton.setTag(Integer.valueOf(list));
		addButton.setOnClickListener(this);
		listView.addView(editRow);
	}

	private void showAttachments()
	{
		attachmentsContainer.removeAllViews();

		for(int i = 0; i < attachments.size(); i++)
		{
			AttachmentInfo info = (AttachmentInfo)attachments.get(i);
			LinearLayout row = new LinearLayout(this);

			TextView nameView = new TextView(this);
			nameView.setText(info.getName() + " (" + Formatter.formatShortFileSize(this, info.getSize()) + ")");
			row.addView(nameView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

			ImageButton removeButton = new ImageButton(this);
			removeButton.setImageResource(R.drawable.trash);
			// The tag is the AttachmentInfo itself, so onClick removes exactly this object from
			// the list.
			removeButton.setTag(info);
			removeButton.setOnClickListener(this);
			row.addView(removeButton);

			attachmentsContainer.addView(row);
		}

		// The container and its divider are hidden while there are no attachments.
		int visibility = attachments.isEmpty() ? View.GONE : View.VISIBLE;
		attachmentsContainer.setVisibility(visibility);
		attachmentsDivider.setVisibility(visibility);
	}

	private void showCcBcc()
	{
		int visibility = ccBccShown ? View.VISIBLE : View.GONE;
		ccContainer.setVisibility(visibility);
		bccContainer.setVisibility(visibility);
		ccBccButton.setImageResource(ccBccShown ? R.drawable.cc_bcc_minus : R.drawable.cc_bcc_plus);
	}

	private void showToast(String text)
	{
		Toast.makeText(this, Translator.translate(text), Toast.LENGTH_SHORT).show();
	}

	/**
	 * A typed address is added to its list after a check. With an empty field the button opens the
	 * contact chooser for that list; its group and recent-contact screens hand on the same
	 * listener.
	 */
	private void addRecipient(int list)
	{
		String text = recipientEdits[list].getText().toString().trim();

		if(text.length() == 0)
		{
			// pickTarget tells the chooser callbacks which list to fill, and saving the typed
			// state keeps the texts over the chooser round trip.
			pickTarget = list;
			saveTypedState();

			ChooseContact.setContactCallback(this);
			ChooseRecent.setAccount(account);
			startActivity(new Intent(this, ChooseContact.class));
		}
		else if(!InputValidator.isValidEmail(text))
		{
			showToast("Invalid email address");
		}
		else
		{
			ContactEntry entry = new ContactEntry();
			entry.setEmail(text);
			addEntry(list, entry);

			// The field is cleared first, so showRecipients keeps an empty typed text for this
			// list instead of the address just added.
			recipientEdits[list].setText("");
			showRecipients(list);
		}
	}

	@Override
	public void onContactSelected(ContactEntry contact)
	{
		onContactsSelected(new ContactEntry[] { contact });
	}

	@Override
	public void onContactsSelected(ContactEntry[] contacts)
	{
		// Blank and duplicate addresses are dropped by addEntry.
		for(int i = 0; i < contacts.length; i++)
		{
			addEntry(pickTarget, contacts[i]);
		}
		showRecipients(pickTarget);
	}

	private static InternetAddress toAddress(String email, String name)
	{
		InternetAddress address = new InternetAddress();
		// setAddress does not check the text; checkRecipients checks the addresses before sending.
		address.setAddress(email);

		try
		{
			if(InputValidator.isNotBlank(name))
			{
				// The name is encoded as UTF-8; if encoding fails, the address is kept without a
				// name.
				address.setPersonal(name, "UTF-8");
			}
		}
		catch(Exception e)
		{

		}
		return address;
	}

	/**
	 * The list's recipients, plus the address still typed in its field.
	 */
	private static Address[] toAddresses(int list)
	{
		List addresses = new ArrayList();

		for(int i = 0; i < recipients[list].size(); i++)
		{
			ContactEntry entry = (ContactEntry)recipients[list].get(i);
			addresses.add(toAddress(entry.getEmail(), nameOf(entry)));
		}

		if(InputValidator.isNotBlank(typedRecipients[list]))
		{
			addresses.add(toAddress(typedRecipients[list].trim(), null));
		}
		return (Address[])addresses.toArray(new Address[addresses.size()]);
	}

	/**
	 * Returns the refusal text, or null when there is a recipient and every address is valid.
	 */
	private static String checkRecipients()
	{
		// The sum covers all three lists, so a mail with only Bcc passes.
		int count = 0;

		for(int i = 0; i < 3; i++)
		{
			Address[] addresses = toAddresses(i);

			for(int j = 0; j < addresses.length; j++)
			{
				// One invalid address, typed text included, refuses the whole send.
				if(!InputValidator.isValidEmail(((InternetAddress)addresses[j]).getAddress()))
				{
					return "Invalid email address";
				}
			}
			count += addresses.length;
		}

		if(count == 0)
		{
			return "Please add a recipient";
		}
		return null;
	}

	private static EmailMessage buildMessage(MailFolder folder)
	{
		EmailMessage email = new EmailMessage();
		email.setFolder(folder);
		email.setFrom(toAddress(account.getEmailAddress(), account.getSenderName()));
		email.setTo(toAddresses(0));
		email.setCc(toAddresses(1));
		email.setBcc(toAddresses(2));
		email.setSubjectText(subjectText);

		String body = contentText;

		// The quote is added only when there is one and its switch is on, below an empty line.
		if(quoteText != null && quoteIncluded)
		{
			body += "\n\n" + quoteText;
		}
		email.setBodyText(body);
		email.setHtml(false);
		email.setReadReceiptRequested(readReceipt);
		// The own copy is marked as read.
		email.setRead(true);

		// A file deleted since it was picked, or a download that failed, is left out.
		List files = new ArrayList();

		for(int i = 0; i < attachments.size(); i++)
		{
			AttachmentInfo info = (AttachmentInfo)attachments.get(i);

			if(new File(info.getUri().getPath()).exists())
			{
				files.add(info);
			}
		}
		email.setAttachments(files);
		return email;
	}

	/**
	 * Sends on a background thread (EmailActionTask stores the mail in SENT), records the
	 * recipients as recent contacts, drops a sent draft from DRAFTS, and leaves.
	 */
	private void sendEmail()
	{
		// Has to come first: checkRecipients and buildMessage read only the statics.
		saveTypedState();
		String error = checkRecipients();

		if(error != null)
		{
			showToast(error);
			return;
		}

		// Sending now would leave out every attachment whose download has not finished.
		if(downloadThread != null && downloadThread.isAlive())
		{
			showToast("Attachments are being downloaded, please try later");
			return;
		}

		EmailMessage email = buildMessage(MailFolder.SENT);
		email.setSentDate(new Date());

		EmailActionTask task = new EmailActionTask(account, email, null, MessageAction.SEND);
		// The task runs in the background; the screen leaves at once without waiting for its
		// result.
		new Thread(task, "Thread of sending email").start();

		saveRecentContacts(email);

		// Sending a draft removes it from DRAFTS without adding a new one (null).
		if(composeType == ComposeType.EDIT_DRAFT)
		{
			updateDrafts(null);
		}
		finishAndReturn();
	}

	/**
	 * Known addresses get the new contact time, new ones are added. A contact without a name is
	 * stored with its address as the name.
	 */
	private void saveRecentContacts(EmailMessage email)
	{
		RecentContactStore store = new RecentContactStore(this);
		store.setAccount(account);

		List contacts = store.loadContacts();
		Date now = new Date();
		Address[][] lists = { email.getTo(), email.getCc(), email.getBcc() };

		for(int i = 0; i < lists.length; i++)
		{
			for(int j = 0; j < lists[i].length; j++)
			{
				InternetAddress address = (InternetAddress)lists[i][j];
				// With several stored contacts for one address, the last match is the one updated.
				ContactItem contact = null;

				for(int k = 0; k < contacts.size(); k++)
				{
					if(address.getAddress().equalsIgnoreCase(((ContactItem)contacts.get(k)).getEmailAddress()))
					{
						contact = (ContactItem)contacts.get(k);
					}
				}

				if(contact == null)
				{
					contact = new ContactItem();
					contact.setRecent(true);
					contact.setEmailAddress(address.getAddress());
					// The address stands in as the name until a personal name is known; a known
					// contact's name is only replaced by a non-blank one.
					contact.setName(address.getAddress());
					contacts.add(contact);
				}

				if(InputValidator.isNotBlank(address.getPersonal()))
				{
					contact.setName(address.getPersonal());
				}
				// Known and new contacts both get the same time now.
				contact.setContactTime(now);
			}
		}
		store.saveContacts(contacts);
	}

	/**
	 * Saves the mail in DRAFTS under a new internal id, with each attachment's file path in its
	 * description, then leaves. For an IMAP account, EmailActionTask appends a copy to the
	 * server's Drafts folder in the background.
	 */
	private void saveDraft()
	{
		saveTypedState();

		EmailMessage draft = buildMessage(MailFolder.DRAFTS);
		draft.setDraftedDate(new Date());
		// The internal id is the current time in milliseconds; storedDraft can find the draft by
		// it later.
		draft.setInternalId(Long.toString(System.currentTimeMillis()));
		// unsaved makes MessageStore write the per-message file (Cc, Bcc, text).
		draft.setUnsaved(true);

		for(int i = 0; i < draft.getAttachments().size(); i++)
		{
			AttachmentInfo info = (AttachmentInfo)draft.getAttachments().get(i);
			// contentId gets the file path, so reopening the draft finds each attachment as an
			// absolute path.
			info.setContentId(info.getUri().getPath());
		}
		updateDrafts(draft);

		// POP3 drafts are only stored locally.
		if(!account.isPop3())
		{
			List drafts = new ArrayList();
			drafts.add(draft);
			new Thread(new EmailActionTask(account, drafts, MailFolder.DRAFTS, MessageAction.SEND), "Thread of saving draft").start();
		}
		showToast("Email was saved as a draft");
		finishAndReturn();
	}

	/**
	 * Rewrites the DRAFTS index under the account's folder lock: the draft being edited is
	 * removed (here and, for IMAP, on the server), and the new draft, if any, is added.
	 */
	private void updateDrafts(EmailMessage draft)
	{
		MessageStore store = new MessageStore(this, MailFolder.DRAFTS);
		store.setAccount(account);

		try
		{
			// Loading, changing and saving all happen under the lock, and finally unlocks it even
			// when something fails.
			account.getFolderLock().lock();
			List drafts = store.loadMessages();

			if(composeType == ComposeType.EDIT_DRAFT)
			{
				// The edited draft is found again in the freshly loaded list, so draftMessage now
				// has the stored entry's file name and any Message-ID set since the screen opened.
				draftMessage = storedDraft(drafts);
				drafts.remove(draftMessage);

				MessageXmlStore oldFile = new MessageXmlStore(this, MailFolder.DRAFTS);
				oldFile.setFileName(draftMessage.getFileName());
				// The old draft's per-message file is deleted along with its index entry.
				oldFile.delete();
			}

			if(draft != null)
			{
				// The new draft goes first, at index 0.
				drafts.add(0, draft);
			}
			store.saveMessages(drafts);
		}
		finally
		{
			account.getFolderLock().unlock();
		}

		// Only a draft with a Message-ID has a server copy to delete.
		if(composeType == ComposeType.EDIT_DRAFT && !account.isPop3() && InputValidator.isNotEmpty(draftMessage.getMessageId()))
		{
			List removed = new ArrayList();
			removed.add(draftMessage);
			new Thread(new EmailActionTask(account, removed, MailFolder.DRAFTS, MessageAction.DELETE), "Thread of deleting draft").start();
		}
	}

	/**
	 * The stored entry of the draft being edited, found by its file name or the internal id of a
	 * draft saved here: saving the server copy gives the entry the Message-ID and renames its
	 * file, maybe after the list had read it.
	 */
	private static EmailMessage storedDraft(List drafts)
	{
		for(int i = 0; i < drafts.size(); i++)
		{
			EmailMessage stored = (EmailMessage)drafts.get(i);

			// Matched by file name, or by the internal id when the edited draft has one.
			if(stored.getFileName().equals(draftMessage.getFileName())
				|| (InputValidator.isNotBlank(draftMessage.getInternalId()) && stored.getInternalId().equals(draftMessage.getInternalId())))
			{
				return stored;
			}
		}
		return draftMessage;
	}

	private void showSourceDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(Translator.translate("Attach"));

		// The order is the `which` index in onClick: 0 file, 1 recorded voice, 2 music, 3 picture,
		// and any other value video.
		String[] items = { "File", "Recorded voice", "Music", "Picture", "Video" };
		builder.setItems(Translator.translateAll(items), this);
		builder.setNegativeButton(Translator.translate("Cancel"), null);
		builder.create().show();
	}

	/**
	 * Opens the chooser of the picked source. Each hands its file to ComposeFileListener.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		UriOrStringListener listener = new ComposeFileListener(this);
		Class chooser = ChooseFileOrFolder.class;
		// The typed state is kept before any chooser is opened.
		saveTypedState();

		if(which == 0)
		{
			// The file chooser starts at the external storage root and picks files, not folders.
			ChooseFileOrFolder.setCurrentFolder(Environment.getExternalStorageDirectory().getAbsolutePath());
			ChooseFileOrFolder.setFolderMode(false);
			ChooseFileOrFolder.setFileCallback(listener);
		}
		else if(which == 1)
		{
			ChooseAudio.setCallback(listener);
			chooser = ChooseAudio.class;
		}
		else if(which == 2)
		{
			ChooseMusic.setCallback(listener);
			chooser = ChooseMusic.class;
		}
		else if(which == 3)
		{
			ChoosePicture.setCallback(listener);
			chooser = ChoosePicture.class;
		}
		else
		{
			ChooseVideo.setCallback(listener);
			chooser = ChooseVideo.class;
		}
		startActivity(new Intent(this, chooser));
	}

	@Override
	public void onClick(View view)
	{
		Object tag = view.getTag();

		// Tags are checked before ids: an AttachmentInfo tag marks a trash button, and an Integer
		// tag marks an add-recipient button.
		if(tag instanceof AttachmentInfo)
		{
			attachments.remove(tag);
			showAttachments();
		}
		else if(tag instanceof Integer)
		{
			addRecipient(((Integer)tag).intValue());
		}
		else if(view.getId() == R.id.compose_send_email)
		{
			sendEmail();
		}
		else if(view.getId() == R.id.compose_save_draft)
		{
			saveDraft();
		}
		else if(view.getId() == R.id.compose_add_attachment)
		{
			showSourceDialog();
		}
		else if(view.getId() == R.id.compose_switch_cc_bcc)
		{
			ccBccShown = !ccBccShown;
			showCcBcc();
		}
		else if(view.getId() == R.id.compose_quoted_switch)
		{
			// The checkbox has already toggled itself when the click arrives, so its new state is
			// read.
			quoteIncluded = quoteSwitch.isChecked();
			quoteView.setVisibility(quoteIncluded ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * With changes, asks first; ComposeDiscardListener then leaves.
	 */
	@Override
	public void onBackPressed()
	{
		saveTypedState();

		// With nothing changed since initState, the screen leaves without asking.
		if(currentState().equals(initialState))
		{
			finishAndReturn();
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(Translator.translate("Attention!"));
		builder.setMessage(Translator.translate("Do you want to discard this email?"));
		builder.setPositiveButton(Translator.translate("Ok"), new ComposeDiscardListener(this));
		builder.setNegativeButton(Translator.translate("Cancel"), null);
		builder.create().show();
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// Only a screen that stays in the compose (sent to the background or re-created) saves
		// here; a finishing one leaves the statics as they are.
		if(!isFinishing())
		{
			saveTypedState();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_compose);
		// Only the layout's own texts are translated, before any user text is filled in.
		Translator.translateViews((ViewGroup)getWindow().getDecorView());
		// The paths are set before initState, because addStoredAttachments builds file paths from
		// attachmentDir.
		AppPaths.filesDir = getFilesDir();
		// Downloaded attachments are kept there, as the message screen keeps them.
		AppPaths.attachmentDir = AppPaths.filesDir.getPath();

		// editMode is false only for a new compose; a re-created screen goes straight to building
		// its views.
		if(!editMode)
		{
			if(composeType == ComposeType.EDIT_DRAFT)
			{
				// The stored entry is read again under the folder lock, and loadMessageDetails
				// then fills in its Cc, Bcc and text from its per-message file.
				MessageStore store = new MessageStore(this, MailFolder.DRAFTS);
				store.setAccount(account);
				try
				{
					account.getFolderLock().lock();
					draftMessage = storedDraft(store.loadMessages());
				}
				finally
				{
					account.getFolderLock().unlock();
				}
				AccountConfig.loadMessageDetails(new MessageXmlStore(this, MailFolder.DRAFTS), account, draftMessage);
			}
			initState();
			// Set after initState, so the next creation of this compose keeps its state.
			editMode = true;
		}
		inflater = LayoutInflater.from(this);

		recipientLists = new LinearLayout[] {
			(LinearLayout)findViewById(R.id.to_recipients_list),
			(LinearLayout)findViewById(R.id.cc_recipients_list),
			(LinearLayout)findViewById(R.id.bcc_recipients_list) };
		ccContainer = findViewById(R.id.compose_cc_container);
		bccContainer = findViewById(R.id.compose_bcc_container);
		ccBccButton = (ImageButton)findViewById(R.id.compose_switch_cc_bcc);
		subjectView = (EditText)findViewById(R.id.compose_subject);
		contentView = (EditText)findViewById(R.id.compose_message_content);
		readReceiptBox = (CheckBox)findViewById(R.id.compose_request_read_receipt);
		quoteSwitch = (CheckBox)findViewById(R.id.compose_quoted_switch);
		quoteView = (TextView)findViewById(R.id.compose_quoted_html);
		attachmentsContainer = (LinearLayout)findViewById(R.id.compose_attachments_container);
		attachmentsDivider = findViewById(R.id.compose_attachments_divider);

		((TextView)findViewById(R.id.compose_title)).setText(composeTitle);
		((TextView)findViewById(R.id.compose_from)).setText(toAddress(account.getEmailAddress(), account.getSenderName()).toUnicodeString());

		for(int i = 0; i < 3; i++)
		{
			showRecipients(i);
		}
		subjectView.setText(subjectText);
		contentView.setText(contentText);
		readReceiptBox.setChecked(readReceipt);

		// The quote area is made visible only when there is a quote.
		if(quoteText != null)
		{
			findViewById(R.id.compose_quoted_area_container).setVisibility(View.VISIBLE);
			quoteView.setText(quoteText);
			quoteSwitch.setChecked(quoteIncluded);
			quoteView.setVisibility(quoteIncluded ? View.VISIBLE : View.GONE);
		}
		showCcBcc();
		showAttachments();

		// The listeners are set last, after every view shows the state.
		findViewById(R.id.compose_send_email).setOnClickListener(this);
		findViewById(R.id.compose_save_draft).setOnClickListener(this);
		findViewById(R.id.compose_add_attachment).setOnClickListener(this);
		ccBccButton.setOnClickListener(this);
		quoteSwitch.setOnClickListener(this);
	}
}
