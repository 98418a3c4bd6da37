/*
 * Handles CurveView events on the ChooseGroup screen. The upper-right icon flips sortedBySize,
 * re-sorts groupList in place by name or size, and repopulates the view. A row tap collects every
 * email address in that group and passes the array to groupCallback. The left icons switch to
 * ChooseRecent or ChooseContact, handing them the same callback before finishing.
 */
package com.ixraro.curvemail.misc;

import android.content.Intent;
import android.widget.Toast;

import com.ixraro.curvemail.listener.CurveViewListener;
import com.ixraro.curvemail.model.ContactEntry;
import com.ixraro.curvemail.sorting.groups.GroupComparator;
import com.ixraro.curvemail.sorting.groups.GroupSizeComparator;
import com.ixraro.curvemail.util.Translator;
import com.ixraro.curvemail.view.CurveView;

import java.util.Collections;

class GroupSortListener implements CurveViewListener {

	final ChooseGroup group;

	GroupSortListener(ChooseGroup group) {
		this.group = group;
	}

	@Override
	public void onThumbnailsReady() {
	}

	@Override
	public void onUpperRightIcon(CurveView curve) {
		// Toggles between sorting by group name and by group size
		if (this.group.sortedBySize) {
			// sortedBySize records which sort is active: true after a size sort.
			this.group.sortedBySize = false;
			Collections.sort(this.group.groupList, new GroupComparator());
			Toast.makeText(this.group.self, Translator.translate("Sort via group name"), Toast.LENGTH_SHORT).show();
		} else {
			this.group.sortedBySize = true;
			Collections.sort(this.group.groupList, new GroupSizeComparator());
			Toast.makeText(this.group.self, Translator.translate("Sort via group size"), Toast.LENGTH_SHORT).show();
		}
		// populate(true) runs after either sort, so the view shows groupList's new order.
		this.group.populate(true);
	}

	@Override
	public void onRowTapped(CurveView curve, int pos) {
		// The contact lookup runs synchronously inside this tap handler. pos indexes group.groups,
		// which must line up with the displayed rows. A group whose members have no email still
		// yields an empty array, and that array is passed on.
		ContactEntry[] contactEntries = ContactLoader.getContactEmails(this.group.self, this.group.groups[pos].getId());
		ChooseGroup.groupCallback.onContactsSelected(contactEntries);
		this.group.finish();
	}

	@Override
	public void onRowsSqueezed(CurveView curve, int start, int end) {
		curve.endSqueeze(true);
	}

	@Override
	public void onUpperLeftIcon(CurveView curve) {
		// The callback is stored statically on the target class, because the Intent carries no
		// extras.
		ChooseRecent.setContactCallback(ChooseGroup.groupCallback);
		Intent intent = new Intent(this.group, ChooseRecent.class);
		this.group.startActivity(intent);
		this.group.finish();
	}

	@Override
	public void onRowDraggedRight(CurveView curve, int pos) {
	}

	@Override
	public void onLowerRightIcon(CurveView curve) {
		this.group.finish();
	}

	@Override
	public void onRowDraggedLeft(CurveView curve, int pos) {
	}

	@Override
	public void onLowerLeftIcon(CurveView curve) {
		ChooseContact.setContactCallback(ChooseGroup.groupCallback);
		Intent intent = new Intent(this.group, ChooseContact.class);
		this.group.startActivity(intent);
		this.group.finish();
	}
}
