/*
 * Activity that lists the shared video items in a curve view. When any item lacks a frame
 * thumbnail, it generates the missing ones on a plain Thread rather than a pooled task. refresh
 * hides the progress bar and redraws once the thumbnails are set, and cleanup interrupts the
 * thread. The back key runs cleanup before finishing. The touch listener and refresher are built
 * in the constructor around this activity.
 */
package com.ixraro.curvemail.misc;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.ixraro.curvemail.activity.BaseActivity;
import com.ixraro.curvemail.background.MediaCheckRunnable;
import com.ixraro.curvemail.background.ThumbnailGenerateRunnable;
import com.ixraro.curvemail.listener.CurveViewListener;
import com.ixraro.curvemail.listener.UriOrStringListener;
import com.ixraro.curvemail.util.Translator;
import com.ixraro.curvemail.view.item.GlowItem;

/**
 * Video chooser: shows the device's videos (MediaCheckRunnable.videoItems), makes the missing
 * frame thumbnails on a background thread and hands the picked video's URI to the static callback.
 */
public class ChooseVideo extends BaseActivity {
	/**
	 * Static, so it must be set before the activity starts.
	 */
	static UriOrStringListener videoCallback;
	/**
	 * The same array the curve view draws; the thumbnail thread writes into these objects.
	 */
	GlowItem[] videos;
	/**
	 * Created on the main thread during construction, so runnables posted to it execute on the UI
	 * thread.
	 */
	Handler handler = new Handler();
	Runnable refresher;
	private Thread loadThread;
	private CurveViewListener touchListener;

	public ChooseVideo() {
		super();
		touchListener = new ChooseVideoListener(this);
		// Made in the constructor, alongside the touch listener that onCreate attaches to the
		// view.
		refresher = new ChooseVideoRefresher(this);
	}
	public static void setCallback(UriOrStringListener newCallback) {
		videoCallback = newCallback;
	} // setCallback
	// The thumbnails are set on the shown items themselves, so a redraw shows them
	final void refresh() {
		progressBar.setVisibility(View.GONE);
		refreshCurveView();
	} // refresh
	// Stops the thumbnail thread when the screen closes
	final void cleanup() {
		// Null when every thumbnail was already present and no thread was started.
		if(loadThread != null) {
			// interrupt only sets the thread's flag. The runnable stops early only if it checks
			// that flag or is blocked in an interruptible call.
			loadThread.interrupt();
		}
	} // cleanup
	@Override
	public void onBackPressed() {
		cleanup();
		finish();
	} // onBackPressed
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These are the shared objects from videoItems, so index and count are set on them in
		// place and loaded thumbnails stay for later openings.
		videos = (GlowItem[])MediaCheckRunnable.videoItems.toArray(new GlowItem[0]);
		int itemCount = videos.length;
		boolean hasMissingThumbnails = false;
		for(int i = 0; i < itemCount; i += 1) {
			videos[i].setContentResolver(getContentResolver());
			videos[i].setAssets(getAssets());
			videos[i].setIndex(i);
			videos[i].setItemCount(itemCount);
			// One missing thumbnail is enough to scan the whole list.
			if(videos[i].getThumbnail() == null) hasMissingThumbnails = true;
		}
		curveView.setItemList(videos);
		curveView.setAllowFireTapEvent(true);
		curveView.setAllowRotate(false);
		curveView.setAllowSqueeze(false);
		curveView.setBenchmarkCurveRowHeight(75);
		curveView.setOnTouchCurveListener(touchListener);
		// With 7 videos, the title is the translated text followed by " (7)".
		curveView.setCurveViewTitle(Translator.translate("Choose video") + " (" + Integer.toString(itemCount) + ")");
		if(hasMissingThumbnails) {
			progressBar.setVisibility(View.VISIBLE);
			// The runnable gets the activity, the items, a bitmap size derived from the icon
			// height, and the touch listener, and runs on its own thread.
			loadThread = new Thread(new ThumbnailGenerateRunnable(currentActivity, videos,
					Translator.getBitmapSize(iconHeightPx, true), touchListener));
			loadThread.start();
		}
	} // onCreate
} // class ChooseVideo activity
