/*
 * Shows the contact groups from MediaCheckRunnable.groupItems on the curve view, sorted by
 * GroupComparator. The sort works on a copy, so the shared list keeps its order. populate
 * renumbers whatever groupList holds and hands it to the view. Passing true also jumps to the
 * first item and redraws, for use after groupList has been reordered.
 */
package com.ixraro.curvemail.misc;

import android.os.Bundle;

import com.ixraro.curvemail.sorting.groups.GroupComparator;
import com.ixraro.curvemail.activity.BaseActivity;
import com.ixraro.curvemail.listener.AttachmentListener;
import com.ixraro.curvemail.listener.CurveViewListener;
import com.ixraro.curvemail.background.MediaCheckRunnable;
import com.ixraro.curvemail.util.Translator;
import com.ixraro.curvemail.view.item.ClickItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChooseGroup extends BaseActivity {
	static AttachmentListener groupCallback;
	ClickItem[] groups;
	List groupList;
	boolean sortedBySize = false;
	ChooseGroup self;
	/**
	 * Static, so it is shared by all instances and overwritten by each populate call.
	 */
	private static int groupCount = 0;
	private CurveViewListener touchListener;
	public ChooseGroup() {
		super();
		touchListener = new GroupSortListener(this);
	}
	public static void setGroupCallback(AttachmentListener newCallback) {
		groupCallback = newCallback;
	}
	/**
	 * Each group gets its index and the total; for example, four groups get indexes 0 to 3 and
	 * count 4.
	 */
	void populate(boolean showPositioned) {
		groupCount = groupList.size();
		groups = new ClickItem[groupCount];
		for(int i = 0; i < groupCount; i += 1) {
		      	groups[i] = (ClickItem)groupList.get(i);
			groups[i].setContentResolver(getContentResolver());
	      		groups[i].setAssets(getAssets());
			groups[i].setIndex(i);
			groups[i].setItemCount(groupCount);
		}
		curveView.setItemList(groups);
		// onCreate passes false because the list is shown for the first time and needs no
		// repositioning.
		if(showPositioned) {
			curveView.moveToPosition(0);
			refreshCurveView();
		}
	} // populate
	@Override
	public void onBackPressed() {
		finish();
	} // onBackPressed
      @SuppressWarnings("unchecked")
	@Override
      protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;
		curveView.setBenchmarkCurveRowHeight(60);
		curveView.setOnTouchCurveListener(touchListener);
		curveView.setCurveViewTitle(Translator.translate("Choose contact group"));
		curveView.setAllowFireTapEvent(true);
		curveView.setAllowRotate(true);
		curveView.setAllowSqueeze(true);
		curveView.setUpperIconRightName("sort.png");
      		curveView.setLowerIconRightName("cancel.png");
      		curveView.setUpperIconLeftName("clock.png");
      		curveView.setLowerIconLeftName("single.png");
		// Copying keeps the sort from reordering MediaCheckRunnable.groupItems.
		groupList = new ArrayList(MediaCheckRunnable.groupItems);
		Collections.sort(groupList, new GroupComparator());
		populate(false);
	} // onCreate
} // class ChooseGroup activity
