/*
 * Shows the recorded audio items in MediaCheckRunnable.audioItems on the curve view. Entries whose
 * files no longer exist are removed first. Taps go to AudioSelectListener, and the static callback
 * is set through setCallback before the activity starts.
 */
package com.ixraro.curvemail.misc;

import android.os.Bundle;

import com.ixraro.curvemail.activity.BaseActivity;
import com.ixraro.curvemail.background.MediaCheckRunnable;
import com.ixraro.curvemail.listener.CurveViewListener;
import com.ixraro.curvemail.listener.UriOrStringListener;
import com.ixraro.curvemail.util.CacheFileCleaner;
import com.ixraro.curvemail.util.Translator;
import com.ixraro.curvemail.view.item.AttachmentItem;

public class ChooseAudio extends BaseActivity {
	/**
	 * Static, so it can be set before an instance exists, and every later instance sees the last
	 * value set.
	 */
	static UriOrStringListener callback;
	AttachmentItem[] items;
	private CurveViewListener touchListener;
	private int itemCount;

	public ChooseAudio() {
		super();
		touchListener = new AudioSelectListener(this);
	}
	public static void setCallback(UriOrStringListener newCallback) {
		callback = newCallback;
	} // setCallback
	@Override
	public void onBackPressed() {
		finish();
	} // onBackPressed
	@Override
       protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pruning comes before counting, so the array and the indexes below cover only the items
		// that remain.
		CacheFileCleaner.removeMissingFiles(MediaCheckRunnable.audioItems);
		itemCount = MediaCheckRunnable.audioItems.size();
		items = new AttachmentItem[itemCount];
		for(int i = 0; i < itemCount; i += 1) {
			items[i] = (AttachmentItem)MediaCheckRunnable.audioItems.get(i);
			items[i].setContentResolver(getContentResolver());
			items[i].setAssets(getAssets());
			// Each item gets its position and the total: the third of five gets index 2 and count
			// 5.
			items[i].setIndex(i);
			items[i].setItemCount(itemCount);
		}
		curveView.setItemList(items);
		curveView.setAllowFireTapEvent(true);
		curveView.setAllowRotate(false);
		curveView.setAllowSqueeze(false);
		curveView.setBenchmarkCurveRowHeight(75);
		curveView.setOnTouchCurveListener(touchListener);
		// The title carries the count, for example "Choose recorded voice (5)" before translation.
		curveView.setCurveViewTitle(Translator.translate("Choose recorded voice") + " (" + Integer.toString(itemCount) + ")");
	} // onCreate
} // ChooseAudio activity
