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

/**
 * In-memory message model. Most fields start null or false, and attachments starts as an empty
 * list.
 */
public class EmailMessage {

	private MailFolder folder;
	private String messageId;
	private String subject;
	private String plainBody;
	private String htmlBody;
	private boolean signed;
	private boolean encrypted = false;
	private boolean starred = false;
	private boolean deleted;
	private boolean draft = false;
	private boolean read;
	private boolean seen = false;
	private boolean answered = false;
	private boolean forwarded = false;
	private boolean flagged;
	private int size;
	private Address from;
	private Date sentDate;
	private Date receivedDate;
	private Date modifiedDate;
	private Date archivedDate;
	private Address[] to;
	private Address[] cc;
	private Address[] bcc;
	private Address[] replyTo;	
	private String toText;
	private String bodyText;
	private boolean html;
	
	/**
	 * A raw list whose elements are cast to AttachmentInfo by hasRegularAttachment. Any other
	 * element type throws ClassCastException there.
	 */
	private List attachments = new ArrayList();
	/**
	 * Set independently of the attachments list, so the two can disagree.
	 */
	private boolean hasAttachments;
	
	private ImageLoadMode status;
	
	public Address[] getReplyTo() {
		return replyTo;
	}
	
	public String getToText() {
		return toText;
	}
	
	public String getBodyText() {
		return bodyText;
	}
	
	public boolean isHtml() {
		return html;
	}
	
	/**
	 * When html is true, bodyText is parsed as HTML and only its text is returned. Otherwise
	 * bodyText is returned unchanged, including null.
	 */
	public String getDisplayText() {

		if (html) {
			return Html.fromHtml(bodyText).toString();
		} else {
			return bodyText;
		}
		
	}
	
	public List getAttachments() {
		return attachments;
	}
	
	/**
	 * Returns the personal name when it is not blank, otherwise the bare address, and "" when from
	 * is null. from must be an InternetAddress or the cast throws.
	 */
	public String getSenderName() {
	    
	    String retval;

	    if (from == null) {
	        retval = "";
	    } else {
	        InternetAddress ia = (InternetAddress)from;
	        if (InputValidator.isNotBlank(ia.getPersonal())) {
	            retval = ia.getPersonal();
	        } else {
	            retval = ia.getAddress();
	        }
	    }
		
		return retval;
	}

	/**
	 * Uses only the first To entry. A null or empty array gives "", and a non-InternetAddress
	 * entry makes the cast throw.
	 */
	public String getFirstRecipientName() {
	    
	    String retval;

	    if (to == null) {
	    	retval = "";
	    } else if (to.length == 0) {
	    	retval = "";
	    } else {
	    	InternetAddress ia = (InternetAddress)to[0];
	        if (InputValidator.isNotBlank(ia.getPersonal())) {
	        	retval = ia.getPersonal();
	        } else {
	        	retval = ia.getAddress();
	        }
	    }
		
		return retval;
	}
	
	/**
	 * Stops at the first attachment whose disposition is REGULAR. A null list or no such
	 * attachment gives false.
	 */
	public boolean hasRegularAttachment() {
		
		AttachmentInfo ai;
		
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
	
	public void setSentDate(Date sentDate) {
		this.sentDate = sentDate;
	}
	
	/**
	 * Stores the given reference, replacing the default empty list. Null is allowed, and
	 * hasRegularAttachment treats it as no attachments.
	 */
	public void setAttachments(List attachments) {
		this.attachments = attachments;
	}
	
	public void setMessageId(String messageId) {
		this.messageId = messageId;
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
	
	public void setSize(int size) {
		this.size = size;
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
	
	public void setPlainBody(String plainBody) {
		this.plainBody = plainBody;
	}
	
	public boolean isDraft() {
		return draft;
	}
	
	public void setBcc(Address[] bcc) {
		this.bcc = bcc;
	}
	
	public void setArchivedDate(Date archivedDate) {
		this.archivedDate = archivedDate;
	}
	
	public void setEncrypted(boolean encrypted) {
		this.encrypted = encrypted;
	}
	
	public void setHtmlBody(String htmlBody) {
		this.htmlBody = htmlBody;
	}
	
	public boolean isEncrypted() {
		return encrypted;
	}
	
	public void setReplyTo(Address[] replyTo) {
		this.replyTo = replyTo;
	}
	
	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}
	
	public void setStarred(boolean starred) {
		this.starred = starred;
	}
	
	public int getSize() {
		return size;
	}
	
	public void setToText(String toText) {
		this.toText = toText;
	}
	
	public void setHasAttachments(boolean hasAttachments) {
		this.hasAttachments = hasAttachments;
	}
	
	public void setBodyText(String bodyText) {
		this.bodyText = bodyText;
	}
	
	public boolean isStarred() {
		return starred;
	}
	
	public void setForwarded(boolean forwarded) {
		this.forwarded = forwarded;
	}
	
	public void setSeen(boolean seen) {
		this.seen = seen;
	}
	
	public boolean hasAttachments() {
		return hasAttachments;
	}
	
	public void setAnswered(boolean answered) {
		this.answered = answered;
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
	
	public boolean isAnswered() {
		return answered;
	}
	
	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}
	
	public MailFolder getFolder() {
		return folder;
	}
	
	public String getMessageId() {
		return messageId;
	}
	
	public void setHtml(boolean html) {
		this.html = html;
	}
	
	public String getSubject() {
		return subject;
	}
	
	public String getPlainBody() {
		return plainBody;
	}
	
	public String getHtmlBody() {
		return htmlBody;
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
	
	public Date getSentDate() {
		return sentDate;
	}
	
	public Date getReceivedDate() {
		return receivedDate;
	}
	
	public Date getArchivedDate() {
		return archivedDate;
	}
	
	public Date getModifiedDate() {
		return modifiedDate;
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
