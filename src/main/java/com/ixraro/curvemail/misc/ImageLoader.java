package com.ixraro.curvemail.misc;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images;

import com.ixraro.curvemail.background.MediaCheckRunnable;
import com.ixraro.curvemail.sorting.ImageComparator;
import com.ixraro.curvemail.view.item.ArcItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ImageLoader {

	/**
	 * Rebuilds pictureItems from every external image, sorted by ImageComparator. A row with a
	 * null path makes new File throw and is skipped.
	 */
	public static void loadImageFiles(Context context) {
		try {
			List<ArcItem> imageList = new ArrayList<ArcItem>();
			String[] projection = new String[]{Images.ImageColumns._ID, Images.ImageColumns.DATA};
			Cursor cursor = context.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
			if (cursor.moveToFirst()) {
				// The column index is looked up once, after the cursor is known to have a row.
				int dataIndex = cursor.getColumnIndex(Images.ImageColumns.DATA);
				do {
					try {
						ArcItem arcItem = new ArcItem();
						arcItem.setType(9);
						String path = cursor.getString(dataIndex);
						File imageFile = new File(path);
						arcItem.setUri(Uri.fromFile(imageFile));
						imageList.add(arcItem);
					} catch (Exception e2) {
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
			Collections.sort(imageList, new ImageComparator());
			MediaCheckRunnable.pictureItems = new CopyOnWriteArrayList<ArcItem>(imageList);
		} catch (Exception e) {
		}
	}

	/**
	 * Takes the image with the highest _ID and puts it at the front of pictureItems. Returns null
	 * when there are no images or the row cannot be read.
	 */
	public static ArcItem loadLatestImage(Context context) {
		ArcItem latest = null;
		String[] projection = new String[]{Images.ImageColumns._ID, Images.ImageColumns.DATA};
		Cursor cursor = context.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, Images.ImageColumns._ID + " DESC");
		if (cursor.moveToFirst()) {
			int dataIndex = cursor.getColumnIndex(Images.ImageColumns.DATA);
			try {
				ArcItem item = new ArcItem();
				item.setType(9);
				String path = cursor.getString(dataIndex);
				File imageFile = new File(path);
				item.setUri(Uri.fromFile(imageFile));
				// Prepends instead of re-sorting the whole list.
				MediaCheckRunnable.pictureItems.add(0, item);
				latest = item;
			} catch (Exception e) {
			}
		}
		cursor.close();
		return latest;
	}
}
