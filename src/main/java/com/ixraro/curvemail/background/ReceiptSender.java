/*
 * Thread that only shows the "Sending email ..." toast with the subject; showMessage posts it to
 * the main thread, so it may run on any thread.
 */
package com.ixraro.curvemail.background;

import com.ixraro.curvemail.util.Translator;

/**
 * Tells the user, through the service, that a read receipt is being sent; EmailActionTask sends it.
 */
public class ReceiptSender extends Thread {

	private CheckEmailsService service;
	private String subject;

	public ReceiptSender(CheckEmailsService service, String subject) {
		super("Read receipt");
		this.service = service;
		this.subject = subject;
	}

	@Override
	public void run() {
		service.showMessage(Translator.translate("Sending email ...") + " " + subject);
	}
}
