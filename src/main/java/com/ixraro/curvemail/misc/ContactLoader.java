package com.ixraro.curvemail.misc;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;

import com.ixraro.curvemail.background.MediaCheckRunnable;
import com.ixraro.curvemail.model.ContactEntry;
import com.ixraro.curvemail.view.item.ClickItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContactLoader {

	/**
	 * Rebuilds MediaCheckRunnable.groupItems with one item per contact group. Any failure before
	 * the final assignment leaves the previous list in place.
	 */
	public static void loadContactGroups(Context context) {
		try {
			List<ClickItem> groupList = new ArrayList<ClickItem>();
			Cursor cursor = context.getContentResolver().query(Groups.CONTENT_URI, null, null, null, null);
			while (cursor.moveToNext()) {
				try {
					String id = cursor.getString(cursor.getColumnIndex(Groups._ID));
					String groupName = cursor.getString(cursor.getColumnIndex(Groups.TITLE));
					// Counts the group-membership Data rows whose DATA1 equals this group's id. That
					// count is stored on the item and decides whether the group is kept.
					Cursor members = context.getContentResolver().query(Data.CONTENT_URI, null, Data.DATA1 + "=" + id + " AND " + Data.MIMETYPE + " = ?",
						new String[]{GroupMembership.CONTENT_ITEM_TYPE}, null);
					try {
						ClickItem item = new ClickItem();
						// A non-numeric id throws here and is caught below, so only this group is
						// dropped and its cursor still closes.
						item.setId(Integer.parseInt(id));
						item.setCount(members.getCount());
						item.setTitle(groupName);
						item.setType(5);
						// Only groups with at least one matching data row are kept
						if (members.getCount() > 0) {
							groupList.add(item);
						}
					} catch (Exception e) {
					}
					try {
						members.close();
					} catch (Exception e) {
					}
				} catch (Exception e) {
				}
			}
			cursor.close();
			MediaCheckRunnable.groupItems = new CopyOnWriteArrayList<ClickItem>(groupList);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns one entry per email address of each contact that has a group-membership Data row
	 * whose DATA1 equals groupId. A contact with two addresses yields two entries. Unreadable
	 * rows are skipped.
	 */
	public static ContactEntry[] getContactEmails(Context context, int groupId) {
		List<ContactEntry> emails = new ArrayList<ContactEntry>();
		Cursor groupCursor = context.getContentResolver().query(Data.CONTENT_URI, new String[]{Data.DATA1, Data.CONTACT_ID},
			Data.DATA1 + "=" + Integer.toString(groupId) + " AND " + Data.MIMETYPE + " = ?", new String[]{GroupMembership.CONTENT_ITEM_TYPE}, null);
		while (groupCursor.moveToNext()) {
			try {
				String contactID = groupCursor.getString(groupCursor.getColumnIndex(Data.CONTACT_ID));
				Cursor emailCursor = context.getContentResolver().query(Email.CONTENT_URI, null, Email.CONTACT_ID + " = ?",
					new String[]{contactID}, null);
				while (emailCursor.moveToNext()) {
					try {
						String name = emailCursor
							.getString(emailCursor.getColumnIndex(android.provider.ContactsContract.CommonDataKinds.Contactables.DISPLAY_NAME));
						String email = emailCursor.getString(emailCursor.getColumnIndex(Email.DATA));
						ContactEntry entry = new ContactEntry();
						entry.setName(name);
						entry.setEmail(email);
						emails.add(entry);
					} catch (Exception e1) {
					}
				}
				emailCursor.close();
			} catch (Exception e) {
			}
		}
		groupCursor.close();
		ContactEntry[] contacts = new ContactEntry[emails.size()];
		emails.toArray(contacts);
		return contacts;
	}
}
