/*
 * Activity that lists the shared music items in a curve view. When any item lacks album art, it
 * starts a MusicLoadTask on the thread pool. scanMusic does the slow art generation off the UI
 * thread, and refreshMusic hides the progress bar and redraws. The touch listener and refresh
 * runnable are built in the constructor around this activity. Leaving with the back key cancels a
 * running load before finishing.
 */
package com.ixraro.curvemail.misc;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.ixraro.curvemail.activity.BaseActivity;
import com.ixraro.curvemail.background.MediaCheckRunnable;
import com.ixraro.curvemail.background.ThumbnailGenerateRunnable;
import com.ixraro.curvemail.listener.CurveViewListener;
import com.ixraro.curvemail.listener.UriOrStringListener;
import com.ixraro.curvemail.util.Translator;
import com.ixraro.curvemail.view.item.AudioItem;

/**
 * Music chooser: shows the device's music (MediaCheckRunnable.musicItems), loads the missing
 * album art in the background and hands the picked track's URI to the static callback.
 */
public class ChooseMusic extends BaseActivity {
	/**
	 * Static, so it must be set before the activity starts.
	 */
	static UriOrStringListener musicCallback;
	/**
	 * The same array the curve view draws. The thumbnail runnable receives it and writes art into
	 * these objects.
	 */
	AudioItem[] items;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it run
	 * on the UI thread.
	 */
	Handler handler = new Handler();
	Runnable refreshRunnable;
	private MusicLoadTask loadTask;
	private CurveViewListener touchListener;

	public ChooseMusic() {
		super();
		// Built in the constructor so that the listener already exists when onCreate hands it to
		// the curve view.
		touchListener = new MusicSelectListener(this);
		refreshRunnable = new MusicRefreshRunnable(this);
	}
	public static void setCallback(UriOrStringListener newCallback) {
		musicCallback = newCallback;
	} // setCallback
	// Generates the missing album art; runs on the load task's thread
	final void scanMusic() {
		// The runnable gets a bitmap size derived from the icon height. Because run() is called
		// directly, this blocks the calling thread until every item has been processed.
		new ThumbnailGenerateRunnable(currentActivity, items,
				Translator.getBitmapSize(iconHeightPx, true), touchListener).run();
	} // scanMusic
	// The album art is set on the shown items themselves, so a redraw shows it
	final void refreshMusic() {
		progressBar.setVisibility(View.GONE);
		refreshCurveView();
	} // refreshMusic
	final void cancelLoading() {
		// The null check covers screens where no art was missing and no task was started.
		// cancel(true) also interrupts the worker thread.
		if((loadTask != null) && !loadTask.isCancelled()) {
			loadTask.cancel(true);
		}
	} // cancelLoading
	@Override
	public void onBackPressed() {
		cancelLoading();
		finish();
	} // onBackPressed
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These are the shared objects from musicItems, so index and count are set on them in
		// place and loaded art stays for later openings.
		items = (AudioItem[])MediaCheckRunnable.musicItems.toArray(new AudioItem[0]);
		int itemCount = items.length;
		boolean hasMissingThumbnails = false;
		for(int i = 0; i < itemCount; i += 1) {
			items[i].setContentResolver(getContentResolver());
			items[i].setAssets(getAssets());
			items[i].setIndex(i);
			items[i].setItemCount(itemCount);
			// A single missing thumbnail is enough to start the load task for the whole list.
			if(items[i].getThumbnail() == null) hasMissingThumbnails = true;
		}
		curveView.setItemList(items);
		curveView.setAllowFireTapEvent(true);
		curveView.setAllowRotate(false);
		curveView.setAllowSqueeze(false);
		curveView.setBenchmarkCurveRowHeight(75);
		curveView.setOnTouchCurveListener(touchListener);
		// For 12 tracks, the title is the translated text followed by " (12)".
		curveView.setCurveViewTitle(Translator.translate("Choose music") + " (" + Integer.toString(itemCount) + ")");
		if(hasMissingThumbnails) {
			progressBar.setVisibility(View.VISIBLE);
			loadTask = new MusicLoadTask(this);
			// Runs on the shared thread pool rather than the serial default executor, so the task
			// does not queue behind other AsyncTasks. The empty string is its only parameter.
			loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
		}
	} // onCreate
} // class ChooseMusic activity
