/*
 * Queries the media store for audio rows whose music flag is 0. It builds one attachment item per
 * row, holding the title, a file Uri and the duration. The finished list is swapped into the
 * shared static field in a single assignment, so readers see either the whole old list or the
 * whole new one.
 */
package com.ixraro.curvemail.misc;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Audio.Media;

import com.ixraro.curvemail.background.MediaCheckRunnable;
import com.ixraro.curvemail.view.item.AttachmentItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Refreshes MediaCheckRunnable.audioItems, the recorded voice ChooseAudio shows: the audio rows
 * that are not music.
 */
public class AudioChecker {

	/**
	 * A row that fails to read is skipped. Any other failure keeps the old list.
	 */
	public static void check(Context context) {
		try {
			List<AttachmentItem> audioList = new ArrayList<AttachmentItem>();
			String[] projection = new String[]{Media.TITLE, Media.DATA, Media.DURATION};
			// The single selection argument "0" is bound to the IS_MUSIC placeholder, and no sort
			// order is requested.
			Cursor cursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, projection, Media.IS_MUSIC + " = ?",
				new String[]{"0"}, null);
			while (cursor.moveToNext()) {
				try {
					AttachmentItem audio = new AttachmentItem();
					audio.setType(12);
					// Indexes follow the projection: 0 title, 1 path, 2 duration.
					audio.setTitle(cursor.getString(0));
					// DATA is a file path, so the Uri is built from a File. A null path throws and
					// skips only this row.
					audio.setUri(Uri.fromFile(new File(cursor.getString(1))));
					audio.setDuration(cursor.getString(2));
					audioList.add(audio);
				} catch (Exception e1) {
				}
			}
			cursor.close();
			// The new list is copied into a fresh CopyOnWriteArrayList before it is published, so
			// later iteration by readers never sees a half-built list.
			MediaCheckRunnable.audioItems = new CopyOnWriteArrayList<AttachmentItem>(audioList);
		} catch (Exception e) {
		}
	}
}
