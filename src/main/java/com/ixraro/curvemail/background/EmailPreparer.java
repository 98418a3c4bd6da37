/*
 * Lazy loader used before a stored message is shown or sent. A null body marks a message whose
 * details are still in its own file.
 */
package com.ixraro.curvemail.background;

import com.ixraro.curvemail.EmailMessage;
import com.ixraro.curvemail.activity.MainActivity;
import com.ixraro.curvemail.xmlstore.MessageXmlStore;

/**
 * Readies a stored message for use: loads its details (cc, bcc, body, receipt flags) from its
 * per-message file when they are not loaded yet.
 */
public class EmailPreparer {

	public static void prepare(EmailMessage message) {
		if (message.getBodyText() == null) {
			// The service serves as the context, so this needs CheckEmailsService to have been
			// created.
			MessageXmlStore store = new MessageXmlStore(MainActivity.emailService, message.getFolder());
			store.setFileName(message.getFileName());
			// Fills the given message object in place; nothing new is returned.
			store.readMessage(message);
		}
	}
}
