/*
 * Activity that loads the recent contacts of the statically set account from RecentContactStore,
 * sorts them by contact time and lists them in a curve view. refreshList rebuilds the item array
 * from the current contacts order, so any code that re-sorts contacts calls it to show the new
 * order. Taps go to the ChooseRecentListener built in the constructor. account and callback are
 * static and must be set before the activity starts.
 */
package com.ixraro.curvemail.misc;

import android.content.Context;
import android.os.Bundle;

import com.ixraro.curvemail.Account;
import com.ixraro.curvemail.activity.BaseActivity;
import com.ixraro.curvemail.contacts.sort.ByContactTimeComparator;
import com.ixraro.curvemail.listener.AttachmentListener;
import com.ixraro.curvemail.listener.CurveViewListener;
import com.ixraro.curvemail.util.Translator;
import com.ixraro.curvemail.view.item.ContactItem;
import com.ixraro.curvemail.xmlstore.RecentContactStore;

import java.util.Collections;
import java.util.List;

/**
 * Recent contact chooser: shows the recent contacts of the account given by setAccount, newest
 * first or by address, and hands the picked one to the static callback.
 */
public class ChooseRecent extends BaseActivity {
	/**
	 * Static, so it must be set before the activity starts. The contact and group choosers hand it
	 * on to each other.
	 */
	static AttachmentListener callback;
	/**
	 * Read only once, in onCreate; a later setAccount does not reload a screen that is already
	 * open.
	 */
	private static Account account;
	/**
	 * The list that sorting reorders in place; refreshList reads it in its current order.
	 */
	List<ContactItem> contacts;
	/**
	 * Records which sort is active: true while sorted by contact time.
	 */
	boolean sortByContactTime = true;
	Context context;
	private CurveViewListener touchListener;

	public ChooseRecent() {
		super();
		touchListener = new ChooseRecentListener(this);
	}
	public static void setContactCallback(AttachmentListener newCallback) {
		callback = newCallback;
	}
	public static void setAccount(Account newAccount) {
		account = newAccount;
	}
	/**
	 * Shows contacts in their current order. A true value scrolls to the top and redraws.
	 */
	void refreshList(boolean showPositioned) {
		// Builds a new array on every call. The contact objects themselves are reused, so their
		// index and count are overwritten in place.
		int contactCount = contacts.size();
		ContactItem[] items = new ContactItem[contactCount];
		for(int i = 0; i < contactCount; i += 1) {
			items[i] = contacts.get(i);
			items[i].setContentResolver(getContentResolver());
			items[i].setAssets(getAssets());
			items[i].setType(6);
			// Index and count are reassigned on each call because a re-sort changes every
			// contact's position.
			items[i].setIndex(i);
			items[i].setItemCount(contactCount);
		}
		curveView.setItemList(items);
		if(showPositioned) {
			// onCreate passes false, so the first fill neither scrolls nor forces a redraw.
			curveView.moveToPosition(0);
			refreshCurveView();
		}
	} // refreshList
	@Override
	public void onBackPressed() {
		finish();
	} // onBackPressed
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		curveView.setBenchmarkCurveRowHeight(60);
		curveView.setOnTouchCurveListener(touchListener);
		curveView.setCurveViewTitle(Translator.translate("Choose recent contact"));
		curveView.setAllowFireTapEvent(true);
		// The listener does nothing with rotated or squeezed rows.
		curveView.setAllowRotate(false);
		curveView.setAllowSqueeze(false);
		curveView.setUpperIconRightName("sort.png");
		curveView.setLowerIconRightName("cancel.png");
		curveView.setUpperIconLeftName("group.png");
		curveView.setLowerIconLeftName("single.png");
		RecentContactStore store = new RecentContactStore(this);
		store.setAccount(account);
		// A null list from the store would throw at the sort below; an empty list shows an empty
		// view.
		contacts = store.loadContacts();
		// Matches the initial true value of sortByContactTime, so the flag and the shown order
		// agree at start.
		Collections.sort(contacts, new ByContactTimeComparator());
		refreshList(false);
	} // onCreate
} // class ChooseRecent activity
