/*
 * Lets the user pick a contact email from MediaCheckRunnable.contactItems shown on the curve view.
 * On the first open, onCreate copies the shared list into the static contacts array. If any
 * thumbnail is missing, it also starts ContactLoadTask, and applyLoadedBitmaps later copies the
 * loaded thumbnails back to the shared list. A search text, set through setSearchText or the
 * search dialog, narrows contacts into filteredContacts. showContacts then renumbers those items
 * and hands them to the view. Because these fields are static, a reopened chooser reuses the
 * loaded contacts and the last search.
 */
package com.ixraro.curvemail.misc;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixraro.curvemail.activity.BaseActivity;
import com.ixraro.curvemail.background.MediaCheckRunnable;
import com.ixraro.curvemail.background.ThumbnailGenerateRunnable;
import com.ixraro.curvemail.listener.AttachmentListener;
import com.ixraro.curvemail.listener.CurveViewListener;
import com.ixraro.curvemail.util.Translator;
import com.ixraro.curvemail.view.item.ContactItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

// This activity class handles the contact chooser
public class ChooseContact extends BaseActivity {
    /**
     * Stays non-null after the first onCreate, so the copy from the shared list and the thumbnail
     * load happen only once per process.
     */
    private static ContactItem[] contacts;
    /**
     * Holds either contacts itself or a new array of matches; this is what the curve view is
     * given.
     */
    static ContactItem[] filteredContacts;
    static AttachmentListener contactCallback;
    static String searchText;
    /**
     * Static scratch count, overwritten by showContacts, filterContacts and onCreate.
     */
    private static int contactCount = 0;
    private ContactLoadTask loadTask;
    Handler handler = new Handler();
    private boolean hasMissingBitmaps = false;
    private CurveViewListener touchListener;
    Runnable refreshRunnable;

    public ChooseContact() {
        super();
        touchListener = new ContactSelectListener(this);
        refreshRunnable = new ContactRefreshRunnable(this);
    }

    public static void setContactCallback(AttachmentListener newCallback) {
	contactCallback = newCallback;
    }
    public static void setSearchText(String text) {
	searchText = text;
    }
    /**
     * Needs filteredContacts to be non-null. Items are reset and renumbered by their place in the
     * filtered array, so 2 matches out of 40 get indexes 0 and 1 with count 2.
     */
    private void showContacts() {
	contactCount = filteredContacts.length;
	for(int i = 0; i < contactCount; i += 1) {
		filteredContacts[i].reset();
		filteredContacts[i].setContentResolver(getContentResolver());
		filteredContacts[i].setAssets(getAssets());
		filteredContacts[i].setIndex(i);
		filteredContacts[i].setItemCount(contactCount);
	}
	curveView.setItemList(filteredContacts);
    }
    /**
     * Matches case-insensitively as a substring of name or email, using the default locale, so
     * "ann" matches "Joanna" or "ANN@host".
     */
    final void filterContacts() {
	List<ContactItem> results = new ArrayList<ContactItem>();
	contactCount= contacts.length;
	for(int i = 0; i < contactCount; i += 1) {
		if(contacts[i].getName().toLowerCase(Locale.getDefault()).contains(searchText.toLowerCase(Locale.getDefault())) ||
		   contacts[i].getEmailAddress().toLowerCase(Locale.getDefault()).contains(searchText.toLowerCase(Locale.getDefault()))) {
			results.add(contacts[i]);
		}
	}
	contactCount= results.size();
	// A search with no hits is cleared and falls back to the full list with a toast, rather than
	// showing an empty view.
	if(contactCount == 0) {
		searchText = "";
		filteredContacts = contacts;
		Toast.makeText(currentActivity, Translator.translate("No matched contact was found"),
			      Toast.LENGTH_SHORT).show();
	}
	else {
		filteredContacts = new ContactItem[contactCount];
		results.toArray(filteredContacts);
	}
	showContacts();
	// Jumps back to the first item and redraws, since the number of items shown may have changed.
	curveView.moveToPosition(0);
	refreshCurveView();
	Translator.hideKeyboard(this);
   }
    // Ask the user for the text to search contacts by
    final void showSearchDialog() {
	AlertDialog.Builder dialog = new AlertDialog.Builder(this);
	dialog.setTitle(Translator.translate("Search"));
	dialog.setMessage(Translator.translate("Enter search text"));
	final EditText input = new EditText(this);
	// Prefills the box with the current search so it can be edited.
	input.setText(searchText);
	dialog.setView(input);
	// The OK listener gets the EditText so it can read what was typed.
	dialog.setPositiveButton(Translator.translate("Ok"),
			new ContactNameOkListener(this, input));
	dialog.setNegativeButton(Translator.translate("Cancel"),
			new ContactNameCancelListener(this));
	dialog.show();
   } // showSearchDialog
   // Start loading contact bitmaps
   final void startLoading() {
	boolean isThumbnail = true;
	// The thumbnail size is derived from iconHeightPx.
	int bitmapSize = Translator.getBitmapSize(iconHeightPx, isThumbnail);
	ThumbnailGenerateRunnable runnable = new ThumbnailGenerateRunnable(currentActivity,
				contacts, bitmapSize, touchListener);
	// Calling run() instead of start() executes the runnable on the current thread, before
	// startLoading returns.
	new Thread(runnable).run();
   } // startLoading
   /**
    * Relies on contacts and MediaCheckRunnable.contactItems having the same length and order, as
    * onCreate built one from the other. Copying back to the shared list lets a later chooser show
    * thumbnails without loading again.
    */
   final void applyLoadedBitmaps() {
	progressBar.setVisibility(View.GONE);
	int itemCount = contacts.length;
	for(int i = 0; i < itemCount; i += 1) {
	    ((ContactItem)MediaCheckRunnable.contactItems.get(i)).setThumbnail(contacts[i].getThumbnail());
	}
	refreshCurveView();
   } // applyLoadedBitmaps
   // Cancel contact bitmap loading task when user presses the back key
   final void cancelLoading() {
	try {
	  // Cancels only a task that was started and is not already cancelled; any exception is
	  // swallowed so back still finishes.
	  if(loadTask != null) {
	      if(!loadTask.isCancelled()) {
		  loadTask.cancel(true);
	      }
	  }
	} catch(Exception ex) { }
   } // cancelLoading
   @Override
   public void onBackPressed() {
	cancelLoading();
	finish();
   } // onBackPressed
   @Override
   protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	curveView.setBenchmarkCurveRowHeight(60);
	curveView.setOnTouchCurveListener(touchListener);
	curveView.setCurveViewTitle(Translator.translate("Choose contact email"));
	curveView.setAllowFireTapEvent(true);
	curveView.setAllowRotate(true);
	curveView.setAllowSqueeze(true);
	curveView.setUpperIconRightName("search.png");
	curveView.setLowerIconRightName("cancel.png");
	curveView.setUpperIconLeftName("clock.png");
	curveView.setLowerIconLeftName("group.png");
	// A saved search re-filters the cached contacts, which assumes an earlier onCreate has already
	// filled contacts.
	if((searchText != null) && (searchText.length() > 0)) {
		filterContacts();
	}
	else {
		if(contacts == null) {
			contacts = new ContactItem[MediaCheckRunnable.contactItems.size()];
			MediaCheckRunnable.contactItems.toArray(contacts);
			hasMissingBitmaps = false;
			contactCount = contacts.length;
			for(int i = 0; i < contactCount; i += 1) {
				Bitmap thumbnail = ((ContactItem)MediaCheckRunnable.contactItems.get(i)).getThumbnail();
				// One missing thumbnail is enough to start the background load for the whole list.
				if(thumbnail == null) hasMissingBitmaps = true;
				contacts[i].setThumbnail(thumbnail);
				contacts[i].setPhotoId(((ContactItem)MediaCheckRunnable.contactItems.get(i)).getPhotoId());
			}
			if(hasMissingBitmaps) {
				progressBar.setVisibility(View.VISIBLE);
				loadTask = new ContactLoadTask(this);
				// From HONEYCOMB on, the default AsyncTask executor is serial, so the thread pool
				// lets this task run alongside other tasks.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
	   			}
				else {
		 			loadTask.execute("");
				}
			}
		}
		// With no search, the whole list is shown.
		filteredContacts = contacts;
		showContacts();
	}
   } // onCreate
} // class ChooseContact activity
