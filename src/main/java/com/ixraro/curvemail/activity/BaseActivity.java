/*
 * Prepares the shared curve-view screen. Subclasses call super.onCreate first, then fill curveView
 * with items and listeners. They rely on the fields set here: the progress bar (hidden at first),
 * the preferences editor and the icon height in pixels. refreshCurveView lets any of them, from
 * any thread, lay the rows out again after changing items or offsets.
 */
package com.ixraro.curvemail.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.ixraro.curvemail.Layouts;
import com.ixraro.curvemail.view.CurveView;
import com.ixraro.curvemail.view.item.CurveItem;

/**
 * Base of every screen that shows its rows on the curve view: it sets the layout up and hands the
 * view its assets, screen density and icon size.
 */
public class BaseActivity extends Activity {

	public CurveView curveView;
	protected ProgressBar progressBar;
	protected boolean isLoading;
	protected boolean hasPendingRefresh;
	protected SharedPreferences.Editor preferencesEditor;
	protected Activity currentActivity;
	protected int iconHeightPx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Layouts.curveview);
		currentActivity = this;

		// The view ids are read from the class com.ixraro.curvemail.BaseActivity, not from this
		// class of the same name.
		curveView = (CurveView) findViewById(com.ixraro.curvemail.BaseActivity.list_view);
		progressBar = (ProgressBar) findViewById(com.ixraro.curvemail.BaseActivity.checking_progress);
		progressBar.setVisibility(View.GONE);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		preferencesEditor = prefs.edit();

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		CurveItem.setDensity(metrics.density);
		curveView.setAssetManager(getAssets());
		curveView.setCurrentXDpi(metrics.xdpi);
		// -1 is passed on unchanged when no "iconSize" preference was ever stored.
		curveView.setIconSize(prefs.getInt("iconSize", -1));
		curveView.setOrigRadiusOffset(0);
		// 48 dp in pixels: a density of 2.0 gives 96, and 1.5 gives 72.
		iconHeightPx = (int) (48 * metrics.density);
	}

	/**
	 * Lays the rows out again and redraws them. Safe to call from any thread.
	 */
	protected void refreshCurveView() {
		// Views may only be changed on the UI thread, so the work is posted there, and the method
		// returns before it runs.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The radius is first set back to the current offset, so the redraw lays the rows
				// out from it.
				curveView.setCurveRadius(curveView.getRadiusOffset());
				curveView.redraw();
			}
		});
	}
}
