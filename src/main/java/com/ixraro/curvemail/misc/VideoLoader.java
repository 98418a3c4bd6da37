package com.ixraro.curvemail.misc;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;

import com.ixraro.curvemail.background.MediaCheckRunnable;
import com.ixraro.curvemail.sorting.VideoComparator;
import com.ixraro.curvemail.util.InputValidator;
import com.ixraro.curvemail.view.item.GlowItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoLoader {

	/**
	 * Rebuilds videoItems from external videos, sorted by VideoComparator. Rows with a blank
	 * duration or an unreadable path are dropped.
	 */
	public static void loadVideoFiles(Context context) {
		try {
			List<GlowItem> videoList = new ArrayList<GlowItem>();
			String[] projection = new String[]{Video.Media.DATA, Video.Media.DURATION};
			Cursor cursor = context.getContentResolver().query(Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
			if (cursor.moveToFirst()) {
				// Both indexes are looked up once, after the cursor is known to have a row.
				int dataIndex = cursor.getColumnIndex(Video.Media.DATA);
				int durationIndex = cursor.getColumnIndex(Video.Media.DURATION);
				do {
					try {
						GlowItem glowItem = new GlowItem();
						glowItem.setType(10);
						String path = cursor.getString(dataIndex);
						String duration = cursor.getString(durationIndex);
						// Videos whose duration fails the check are skipped
						if (InputValidator.isNotBlank(duration)) {
							glowItem.setDuration(duration);
							File videoFile = new File(path);
							glowItem.setUri(Uri.fromFile(videoFile));
							videoList.add(glowItem);
						}
					} catch (Exception e2) {
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
			Collections.sort(videoList, new VideoComparator());
			MediaCheckRunnable.videoItems = new CopyOnWriteArrayList<GlowItem>(videoList);
		} catch (Exception e) {
		}
	}

	/**
	 * Takes the video with the highest "_id" and, unless its duration is blank, prepends it to
	 * videoItems. The sort column constant comes from Images but names the same "_id" column.
	 */
	public static GlowItem loadLatestVideo(Context context) {
		GlowItem latest = null;
		String[] projection = new String[]{Video.Media.DATA, Video.Media.DURATION};
		Cursor cursor = context.getContentResolver().query(Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, Images.ImageColumns._ID + " DESC");
		if (cursor.moveToFirst()) {
			int dataIndex = cursor.getColumnIndex(Video.Media.DATA);
			int durationIndex = cursor.getColumnIndex(Video.Media.DURATION);
			try {
				GlowItem item = new GlowItem();
				item.setType(10);
				String path = cursor.getString(dataIndex);
				String duration = cursor.getString(durationIndex);
				// As in loadVideoFiles, a blank duration drops the item: nothing is prepended and
				// null is returned.
				if (InputValidator.isNotBlank(duration)) {
					item.setDuration(duration);
					File videoFile = new File(path);
					item.setUri(Uri.fromFile(videoFile));
					MediaCheckRunnable.videoItems.add(0, item);
					latest = item;
				}
			} catch (Exception e) {
			}
		}
		cursor.close();
		return latest;
	}
}
