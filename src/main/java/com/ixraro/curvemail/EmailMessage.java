/*
 * Holds one mail message as plain data: folder, identifiers, status flags, addresses, dates,
 * subject and body text, attachments and an image-loading status. Most members only store and
 * return values. The few that compute turn the body into display text, pick a display name for the
 * sender or the first recipient, and scan the attachment list through AccountConfig for a regular
 * attachment. Address arrays and the attachment list are kept and returned by reference, so
 * changes made through them show in the message.
 */
package com.ixraro.curvemail;

import android.text.Html;

import com.ixraro.curvemail.util.AccountConfig;
import com.ixraro.curvemail.util.AttachmentDisposition;
import com.ixraro.curvemail.util.ImageLoadMode;
import com.ixraro.curvemail.util.InputValidator;
import com.ixraro.curvemail.util.MailFolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.mail.Address;
import javax.mail.internet.InternetAddress;

public class EmailMessage {

	private MailFolder folder;
	private String fileName;
	private String subject;
	private String messageId;
	private String internalId;
	private boolean signed;
	private boolean answered = false;
	private boolean readReceiptRequested = false;
	private boolean deleted;
	private boolean draft = false;
	/**
	 * read and seen are independent flags with separate setters; nothing here keeps them in step.
	 */
	private boolean read;
	private boolean seen = false;
	private boolean unsaved = false;
	private boolean forwarded = false;
	private boolean flagged;
	/**
	 * 0 until setMessageNumber is called.
	 */
	private int messageNumber;
	private Address from;
	private Date localCheckDate;
	private Date receivedDate;
	private Date sentDate;
	private Date draftedDate;
	private Address[] to;
	private Address[] cc;
	private Address[] bcc;
	private Address[] replyTo;	
	private String subjectText;
	private String bodyText;
	private boolean html;
	
	/**
	 * Raw list; hasRegularAttachment casts each element to AttachmentInfo, so an element of any
	 * other type fails there with ClassCastException. setAttachments may replace the list with
	 * null.
	 */
	private List attachments = new ArrayList();
	/**
	 * Set once the read receipt was sent or declined, or the message was not addressed to the
	 * account.
	 */
	private boolean readReceiptProcessed;
	
	private ImageLoadMode status;
	
	public Address[] getReplyTo() {
		return replyTo;
	}
	
	public String getSubjectText() {
		return subjectText;
	}
	
	public String getBodyText() {
		return bodyText;
	}
	
	public boolean isHtml() {
		return html;
	}
	
	public String getDisplayText() {

		if (html) {
			// Html.fromHtml parses the markup and toString keeps only its text; a body not marked
			// as html, including a null bodyText, comes back unchanged.
			return Html.fromHtml(bodyText).toString();
		} else {
			return bodyText;
		}
		
	}
	
	public List getAttachments() {
		return attachments;
	}
	
	public String getSenderName() {
	    
	    String retval;

	    if (from == null) {
	        retval = "";
	    } else {
	        // The cast expects an InternetAddress, and any other Address subclass throws
	        // ClassCastException. The personal name is used when isNotBlank accepts it; otherwise
	        // the bare address string is returned.
	        InternetAddress ia = (InternetAddress)from;
	        if (InputValidator.isNotBlank(ia.getPersonal())) {
	            retval = ia.getPersonal();
	        } else {
	            retval = ia.getAddress();
	        }
	    }
		
		return retval;
	}

	public String getFirstRecipientName() {
	    
	    String retval;

	    // A null array and an empty array both give ""; only to[0] is read, so cc and bcc never
	    // supply the name.
	    if (to == null) {
	    	retval = "";
	    } else if (to.length == 0) {
	    	retval = "";
	    } else {
	    	// Uses the same cast and the same personal-name-then-address rule as getSenderName.
	    	InternetAddress ia = (InternetAddress)to[0];
	        if (InputValidator.isNotBlank(ia.getPersonal())) {
	        	retval = ia.getPersonal();
	        } else {
	        	retval = ia.getAddress();
	        }
	    }
		
		return retval;
	}
	
	public boolean hasRegularAttachment() {
		
		AttachmentInfo ai;
		
		// A null list and an empty list both give false; otherwise the first element whose
		// disposition is REGULAR ends the scan with true.
		if (attachments != null) {
			
			int attCount = attachments.size();
			for (int i = 0; i < attCount; i++) {
				ai = (AttachmentInfo)attachments.get(i);
				if (AccountConfig.getDisposition(ai) == AttachmentDisposition.REGULAR) {
					return true;
				}
			}
			
			return false;
			
		} else {
			return false;
		}
		
	}
	
	public ImageLoadMode getStatus() {
		return status;
	}
	
	public void setFrom(Address from) {
		this.from = from;
	}
	
	public void setTo(Address[] to) {
		this.to = to;
	}
	
	public void setLocalCheckDate(Date localCheckDate) {
		this.localCheckDate = localCheckDate;
	}
	
	public void setAttachments(List attachments) {
		this.attachments = attachments;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public void setFolder(MailFolder folder) {
		this.folder = folder;
	}
	
	public void setStatus(ImageLoadMode status) {
		this.status = status;
	}
	
	public void setSigned(boolean signed) {
		this.signed = signed;
	}
	
	public void setMessageNumber(int messageNumber) {
		this.messageNumber = messageNumber;
	}
	
	public void setSubject(String subject) {
		this.subject = subject;
	}
	
	public boolean isSigned() {
		return signed;
	}
	
	public void setCc(Address[] cc) {
		this.cc = cc;
	}
	
	public void setReceivedDate(Date receivedDate) {
		this.receivedDate = receivedDate;
	}
	
	public void setDraft(boolean draft) {
		this.draft = draft;
	}
	
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	
	public boolean isDraft() {
		return draft;
	}
	
	public void setBcc(Address[] bcc) {
		this.bcc = bcc;
	}
	
	public void setDraftedDate(Date draftedDate) {
		this.draftedDate = draftedDate;
	}
	
	public void setAnswered(boolean answered) {
		this.answered = answered;
	}
	
	public void setInternalId(String internalId) {
		this.internalId = internalId;
	}
	
	public boolean isAnswered() {
		return answered;
	}
	
	public void setReplyTo(Address[] replyTo) {
		this.replyTo = replyTo;
	}
	
	public void setSentDate(Date sentDate) {
		this.sentDate = sentDate;
	}
	
	public void setReadReceiptRequested(boolean readReceiptRequested) {
		this.readReceiptRequested = readReceiptRequested;
	}
	
	public int getMessageNumber() {
		return messageNumber;
	}
	
	public void setSubjectText(String subjectText) {
		this.subjectText = subjectText;
	}
	
	public void setReadReceiptProcessed(boolean readReceiptProcessed) {
		this.readReceiptProcessed = readReceiptProcessed;
	}
	
	public void setBodyText(String bodyText) {
		this.bodyText = bodyText;
	}
	
	public boolean isReadReceiptRequested() {
		return readReceiptRequested;
	}
	
	public void setForwarded(boolean forwarded) {
		this.forwarded = forwarded;
	}
	
	public void setSeen(boolean seen) {
		this.seen = seen;
	}
	
	public boolean isReadReceiptProcessed() {
		return readReceiptProcessed;
	}
	
	public void setUnsaved(boolean unsaved) {
		this.unsaved = unsaved;
	}
	
	public boolean isForwarded() {
		return forwarded;
	}
	
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
	
	public boolean isSeen() {
		return seen;
	}
	
	public void setRead(boolean read) {
		this.read = read;
	}
	
	public boolean isUnsaved() {
		return unsaved;
	}
	
	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}
	
	public MailFolder getFolder() {
		return folder;
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public void setHtml(boolean html) {
		this.html = html;
	}
	
	public String getSubject() {
		return subject;
	}
	
	public String getMessageId() {
		return messageId;
	}
	
	public String getInternalId() {
		return internalId;
	}
	
	public boolean isDeleted() {
		return deleted;
	}
	
	public boolean isRead() {
		return read;
	}
	
	public boolean isFlagged() {
		return flagged;
	}
	
	public Address getFrom() {
		return from;
	}
	
	public Date getLocalCheckDate() {
		return localCheckDate;
	}
	
	public Date getReceivedDate() {
		return receivedDate;
	}
	
	public Date getDraftedDate() {
		return draftedDate;
	}
	
	public Date getSentDate() {
		return sentDate;
	}
	
	public Address[] getTo() {
		return to;
	}
	
	public Address[] getCc() {
		return cc;
	}
	
	public Address[] getBcc() {
		return bcc;
	}
	
}
