/*
 * Names the four standard mailbox folders an account uses.
 */
package com.ixraro.curvemail.util;

/**
 * The mail folders an account keeps locally and on the server.
 */
public enum MailFolder {
	INBOX, DRAFTS, SENT, TRASH
}
