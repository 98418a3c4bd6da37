/*
 * Routes CurveView events on the ChooseContact screen. A tap builds a ContactEntry from the
 * filtered list and hands it to the static contactCallback. The search icon opens the name dialog,
 * and the other corner icons open the recent or group pickers or close the screen. Each path that
 * finishes the screen calls cancelLoading first, and the same callback is passed on to
 * ChooseRecent or ChooseGroup so their result reaches the original caller.
 */
package com.ixraro.curvemail.misc;

import android.content.Intent;

import com.ixraro.curvemail.listener.CurveViewListener;
import com.ixraro.curvemail.model.ContactEntry;
import com.ixraro.curvemail.view.CurveView;

class ContactSelectListener implements CurveViewListener {

	final ChooseContact contact;

	ContactSelectListener(ChooseContact contact) {
		this.contact = contact;
	}

	@Override
	public void onThumbnailsReady() {
		// The 1 ms delayed post runs applyLoadedBitmaps later on the handler's looper rather than
		// inside this callback.
		this.contact.handler.postDelayed(this.contact.refreshRunnable, 1L);
	}

	@Override
	public void onUpperRightIcon(CurveView curve) {
		this.contact.showSearchDialog();
	}

	@Override
	public void onRowTapped(CurveView curve, int pos) {
		// A new entry is copied field by field with group set to false. pos indexes
		// filteredContacts, so it must match the rows on screen.
		ContactEntry entry = new ContactEntry();
		entry.setGroup(false);
		entry.setName(ChooseContact.filteredContacts[pos].getName());
		entry.setEmail(ChooseContact.filteredContacts[pos].getEmailAddress());
		entry.setId(ChooseContact.filteredContacts[pos].getId());
		ChooseContact.contactCallback.onContactSelected(entry);
		this.contact.cancelLoading();
		this.contact.finish();
	}

	@Override
	public void onRowsSqueezed(CurveView curve, int start, int end) {
		curve.endSqueeze(true);
	}

	@Override
	public void onUpperLeftIcon(CurveView curve) {
		Intent intent = new Intent(this.contact, ChooseRecent.class);
		// The callback is stored statically on the target class, because the Intent carries no
		// extras.
		ChooseRecent.setContactCallback(ChooseContact.contactCallback);
		this.contact.startActivity(intent);
		this.contact.cancelLoading();
		this.contact.finish();
	}

	@Override
	public void onRowDraggedRight(CurveView curve, int pos) {
	}

	@Override
	public void onLowerRightIcon(CurveView curve) {
		this.contact.cancelLoading();
		this.contact.finish();
	}

	@Override
	public void onRowDraggedLeft(CurveView curve, int pos) {
	}

	@Override
	public void onLowerLeftIcon(CurveView curve) {
		ChooseGroup.setGroupCallback(ChooseContact.contactCallback);
		Intent intent = new Intent(this.contact, ChooseGroup.class);
		this.contact.startActivity(intent);
		this.contact.cancelLoading();
		this.contact.finish();
	}
}
