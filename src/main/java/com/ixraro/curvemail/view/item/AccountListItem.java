/*
 * Holds the values the accounts screen sets through the setters and turns them into the texts and
 * the bold flag that CurveItem.draw reads. Nothing is drawn here, so a setter shows only on the
 * next redraw.
 */
package com.ixraro.curvemail.view.item;

import com.ixraro.curvemail.util.Translator;

import java.util.Date;

/**
 * An e-mail account row of the accounts list (type 2). Above: the account title, and at the right
 * the new count (as "+n", when there is one), the unread count and the server type. Below: the
 * e-mail address and the last check time, or the checking text while it is being checked. Bold
 * while there are new e-mails.
 */
public class AccountListItem extends CurveItem {

	private String accountName;
	private boolean pop3;
	private String displayName;
	private int newCount;
	private int unreadCount;
	private boolean checking;
	private Date lastCheckDate;

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	/**
	 * True for POP3, false for IMAP.
	 */
	public void setServerType(boolean pop3) {
		this.pop3 = pop3;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setNewCount(int newCount) {
		this.newCount = newCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public void setChecking(boolean checking) {
		this.checking = checking;
	}

	public void setLastCheckDate(Date lastCheckDate) {
		this.lastCheckDate = lastCheckDate;
	}

	@Override
	protected String getTopLeftText() {
		return accountName;
	}

	@Override
	protected String getTopRightText() {
		// For example, 3 new and 12 unread on an IMAP account gives "+3  12  IMAP"; with no new
		// mail it is "12  IMAP".
		return (newCount > 0 ? "+" + newCount + "  " : "") + unreadCount + "  " + (pop3 ? "POP3" : "IMAP");
	}

	@Override
	protected String getBottomLeftText() {
		return displayName;
	}

	@Override
	protected String getBottomRightText() {
		// When not checking, formatDate turns a null date into an empty text, never null, so such
		// a row always gets the two-line layout.
		return checking ? Translator.translate("Checking email server ...") : formatDate(lastCheckDate);
	}

	@Override
	protected boolean isBold() {
		return newCount > 0;
	}
}
