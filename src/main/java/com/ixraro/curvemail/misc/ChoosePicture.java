/*
 * Activity that lists the shared picture items in a curve view. When any item lacks a thumbnail,
 * it starts a PictureLoadTask on the thread pool. scanPictures generates the thumbnails off the UI
 * thread, and refreshPictures hides the progress bar and redraws. The touch listener and refresh
 * runnable are built in the constructor with this activity. The back key cancels a running load,
 * then finishes.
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
import com.ixraro.curvemail.view.item.ArcItem;

/**
 * Picture chooser: shows the device's pictures (MediaCheckRunnable.pictureItems), loads the
 * missing thumbnails in the background and hands the picked picture's URI to the static callback.
 */
public class ChoosePicture extends BaseActivity {
	/**
	 * Static, so it must be set before the activity starts.
	 */
	static UriOrStringListener pictureCallback;
	/**
	 * The same array the curve view shows. The thumbnail runnable receives it and fills in
	 * thumbnails on these objects.
	 */
	ArcItem[] items;
	/**
	 * Built while the activity is constructed on the main thread, so anything posted to it runs on
	 * the UI thread.
	 */
	Handler handler = new Handler();
	Runnable refreshRunnable;
	private PictureLoadTask loadTask;
	private CurveViewListener touchListener;

	public ChoosePicture() {
		super();
		// Created in the constructor so that the listener is ready when onCreate attaches it to
		// the curve view.
		touchListener = new PictureSelectListener(this);
		refreshRunnable = new PictureRefreshRunnable(this);
	}
	public static void setCallback(UriOrStringListener newCallback) {
		pictureCallback = newCallback;
	} // setCallback
	// Generates the missing thumbnails; runs on the load task's thread
	final void scanPictures() {
		// The bitmap size comes from the icon height. Since run() is called directly, the calling
		// thread is busy until every picture is done.
		new ThumbnailGenerateRunnable(currentActivity, items,
				Translator.getBitmapSize(iconHeightPx, true), touchListener).run();
	} // scanPictures
	// The thumbnails are set on the shown items themselves, so a redraw shows them
	final void refreshPictures() {
		progressBar.setVisibility(View.GONE);
		refreshCurveView();
	} // refreshPictures
	final void cancelLoading() {
		// Guards against screens where every thumbnail was present and no task exists.
		// cancel(true) also interrupts the running worker.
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
		// These are the shared objects from pictureItems, so index and count are set on them in
		// place and loaded thumbnails stay for later openings.
		items = (ArcItem[])MediaCheckRunnable.pictureItems.toArray(new ArcItem[0]);
		int itemCount = items.length;
		boolean hasMissingThumbnails = false;
		for(int i = 0; i < itemCount; i += 1) {
			items[i].setContentResolver(getContentResolver());
			items[i].setAssets(getAssets());
			items[i].setIndex(i);
			items[i].setItemCount(itemCount);
			// One missing thumbnail is enough for the whole list to be scanned.
			if(items[i].getThumbnail() == null) hasMissingThumbnails = true;
		}
		curveView.setItemList(items);
		curveView.setAllowFireTapEvent(true);
		curveView.setAllowRotate(false);
		curveView.setAllowSqueeze(false);
		curveView.setBenchmarkCurveRowHeight(75);
		curveView.setOnTouchCurveListener(touchListener);
		// With 40 pictures, the title reads the translated text plus " (40)".
		curveView.setCurveViewTitle(Translator.translate("Choose picture") + " (" + Integer.toString(itemCount) + ")");
		if(hasMissingThumbnails) {
			progressBar.setVisibility(View.VISIBLE);
			loadTask = new PictureLoadTask(this);
			// Uses the shared pool instead of the serial default executor, so this task does not
			// wait for other AsyncTasks. The empty string is the sole argument.
			loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
		}
	} // onCreate
} // class ChoosePicture activity
