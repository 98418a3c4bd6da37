/*
 * Handles touches on the recent-contacts curve view of a ChooseRecent screen, reading and changing
 * that screen's fields (contacts, sortByContactTime, context) directly. The upper-right icon
 * re-sorts the list. A tapped row goes out through the static ChooseRecent.callback as a selected
 * entry. The two left icons pass the same callback on to the group or contact chooser and close
 * this screen. Events with empty bodies are ignored.
 */
package com.ixraro.curvemail.misc;

import android.content.Intent;
import android.widget.Toast;

import com.ixraro.curvemail.contacts.sort.ByContactTimeComparator;
import com.ixraro.curvemail.contacts.sort.ByEmailComparator;
import com.ixraro.curvemail.listener.CurveViewListener;
import com.ixraro.curvemail.model.ContactEntry;
import com.ixraro.curvemail.util.Translator;
import com.ixraro.curvemail.view.CurveView;

import java.util.Collections;

class ChooseRecentListener implements CurveViewListener {

	final ChooseRecent recent;

	ChooseRecentListener(ChooseRecent recent) {
		this.recent = recent;
	}

	@Override
	public void onThumbnailsReady() {
	}

	// Toggles the sort order of the recent contacts list
	@Override
	public void onUpperRightIcon(CurveView curve) {
		if(recent.sortByContactTime){
			recent.sortByContactTime=false;
			Collections.sort(recent.contacts, new ByEmailComparator());
			Toast.makeText(recent.context, Translator.translate("Sort via email address"), Toast.LENGTH_SHORT).show();
		}
		else{
			recent.sortByContactTime=true;
			Collections.sort(recent.contacts, new ByContactTimeComparator());
			Toast.makeText(recent.context, Translator.translate("Sort via contact time"), Toast.LENGTH_SHORT).show();
		}
		// Refreshes after sorting so the displayed rows line up with contacts, which onRowTapped
		// indexes by position.
		recent.refreshList(true);
	}

	@Override
	public void onRowTapped(CurveView curve, int position) {

		// A new entry copies only the name and email of the tapped contact, leaves the photo null
		// and is marked selected before the callback gets it.
		ContactEntry entry = new ContactEntry();
		entry.setSelected(true);
		entry.setName(recent.contacts.get(position).getName());
		entry.setEmail(recent.contacts.get(position).getEmailAddress());
		entry.setPhotoUri(null);
		ChooseRecent.callback.onContactSelected(entry);
		recent.finish();

	}

	@Override
	public void onRowsSqueezed(CurveView curve, int start, int end) {
	}

	@Override
	public void onUpperLeftIcon(CurveView curve) {

		// The callback is handed on before ChooseGroup starts, so a choice made there reaches the
		// same receiver; this screen then finishes.
		ChooseGroup.setGroupCallback(ChooseRecent.callback);
		Intent i = new Intent(recent, ChooseGroup.class);
		recent.startActivity(i);
		recent.finish();
	}

	@Override
	public void onRowDraggedRight(CurveView curve, int position) {

	}

	@Override
	public void onLowerRightIcon(CurveView curve) {

		// Closes without calling the callback, so nothing is selected.
		recent.finish();
	}

	@Override
	public void onRowDraggedLeft(CurveView curve, int position) {
		
	}

	@Override
	public void onLowerLeftIcon(CurveView curve) {
		// Same hand-off as onUpperLeftIcon, but to the contact chooser.
		ChooseContact.setContactCallback(ChooseRecent.callback);
		Intent i = new Intent(recent, ChooseContact.class);
		recent.startActivity(i);
		recent.finish();
	}

}
