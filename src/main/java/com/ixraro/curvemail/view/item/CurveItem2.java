/*
 * Keeps one message's header fields and picks which of them the row shows from its folder. Drafts
 * and sent show the recipient and their own date; every other folder, or a null folder, shows the
 * sender and the received date.
 */
package com.ixraro.curvemail.view.item;

import com.ixraro.curvemail.util.MailFolder;

import java.util.Date;

/**
 * An e-mail row of the messages list (type 3). Above: the sender (the recipient in drafts and
 * sent) and, at the right, the date that folder keeps. Below: marks for star, reply sent and
 * attachment, then the subject. Bold while unread.
 */
public class CurveItem2 extends CurveItem {

	private MailFolder folder;
	private String senderName;
	private String recipientName;
	private String subjectText;
	private Date receivedDate;
	private Date draftedDate;
	private Date sentDate;
	private boolean hasAttachment;
	private boolean answered;
	private boolean flagged;
	private boolean read;

	public void setFolder(MailFolder folder) {
		this.folder = folder;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public void setRecipientName(String recipientName) {
		this.recipientName = recipientName;
	}

	/**
	 * The subject.
	 */
	public void setSubjectText(String subjectText) {
		this.subjectText = subjectText;
	}

	public void setReceivedDate(Date receivedDate) {
		this.receivedDate = receivedDate;
	}

	public void setDraftedDate(Date draftedDate) {
		this.draftedDate = draftedDate;
	}

	public void setSentDate(Date sentDate) {
		this.sentDate = sentDate;
	}

	public void setHasAttachment(boolean hasAttachment) {
		this.hasAttachment = hasAttachment;
	}

	/**
	 * Whether a reply was sent.
	 */
	public void setAnswered(boolean answered) {
		this.answered = answered;
	}

	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	@Override
	protected String getTopLeftText() {
		return (folder == MailFolder.DRAFTS || folder == MailFolder.SENT) ? recipientName : senderName;
	}

	@Override
	protected String getTopRightText() {
		// Only the chosen folder's date counts, and a missing one shows empty; a draft with only a
		// received date shows no date.
		if (folder == MailFolder.DRAFTS) {
			return formatDate(draftedDate);
		} else if (folder == MailFolder.SENT) {
			return formatDate(sentDate);
		}
		return formatDate(receivedDate);
	}

	@Override
	protected String getBottomLeftText() {
		// Marks come in a fixed order (star, reply, attachment), each followed by a space. The
		// result is never null, even for a null subject, so this row always gets the two-line
		// layout.
		return (flagged ? "\u2605 " : "") + (answered ? "\u21a9 " : "") + (hasAttachment ? "\ud83d\udcce " : "")
				+ (subjectText == null ? "" : subjectText);
	}

	@Override
	protected boolean isBold() {
		// Unread rows make only the top line bold; CurveItem.draw keeps the subject line plain.
		return !read;
	}
}
