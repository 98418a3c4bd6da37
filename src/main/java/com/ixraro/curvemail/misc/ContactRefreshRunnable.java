/*
 * Runnable wrapper for ChooseContact.applyLoadedBitmaps, posted through the screen's handler once
 * thumbnails are ready.
 */
package com.ixraro.curvemail.misc;

class ContactRefreshRunnable implements Runnable {

	final ChooseContact contact;

	ContactRefreshRunnable(ChooseContact contact) {
		this.contact = contact;
	}

	@Override
	public void run() {
		this.contact.applyLoadedBitmaps();
	}
}
