/*
 * Queries the contacts provider's e-mail rows, sorted by display name, and builds one contact item
 * per row with id, name, address and photo id. Only rows with a non-zero photo id get a photo Uri.
 * The finished list replaces the shared static field in a single assignment, so readers see the
 * old list or the new one, never a partial list.
 */
package com.ixraro.curvemail.misc;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.Contacts;

import com.ixraro.curvemail.background.MediaCheckRunnable;
import com.ixraro.curvemail.view.item.ContactItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Refreshes MediaCheckRunnable.contactItems, the contacts ChooseContact shows: one item per
 * contact e-mail address, sorted by name.
 */
public class ContactChecker {

	/**
	 * A row that fails to read is skipped. Any other failure keeps the old list.
	 */
	public static void check(Context context) {
		try {
			List<ContactItem> contactList = new ArrayList<ContactItem>();
			String[] projection = new String[]{Email.CONTACT_ID, Contacts.DISPLAY_NAME, Email.ADDRESS, Contacts.PHOTO_ID};
			// Rows come from the e-mail data table, so a contact with two addresses yields two
			// items. The provider does the ascending name sort.
			Cursor cursor = context.getContentResolver().query(Email.CONTENT_URI, projection, null, null, Contacts.DISPLAY_NAME + " ASC");
			while (cursor.moveToNext()) {
				try {
					ContactItem contact = new ContactItem();
					contact.setType(4);
					// Indexes follow the projection: 0 contact id, 1 name, 2 address, 3 photo id.
					long contactId = cursor.getLong(0);
					long photoId = cursor.getLong(3);
					contact.setId(contactId);
					contact.setName(cursor.getString(1));
					contact.setEmailAddress(cursor.getString(2));
					contact.setPhotoId(photoId);
					// Only a contact with a photo gets the URI its thumbnail is loaded from.
					if (photoId != 0) {
						// For contact id 42, this yields the contact Uri for 42 with the photo
						// directory segment appended.
						contact.setUri(Uri.withAppendedPath(ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId),
							Contacts.Photo.CONTENT_DIRECTORY));
					}
					contactList.add(contact);
				} catch (Exception e1) {
				}
			}
			cursor.close();
			// The list is copied into a CopyOnWriteArrayList before it is published, so readers
			// can iterate while a later check replaces it.
			MediaCheckRunnable.contactItems = new CopyOnWriteArrayList<ContactItem>(contactList);
		} catch (Exception e) {
		}
	}
}
