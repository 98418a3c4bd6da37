/*
 * Queries the external MediaStore audio table, turns each row into an AudioItem with album id,
 * artist, title, file URI and duration, and publishes the sorted result into the shared static
 * MediaCheckRunnable.musicItems.
 */
package com.ixraro.curvemail.misc;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Audio.Media;

import com.ixraro.curvemail.background.MediaCheckRunnable;
import com.ixraro.curvemail.sorting.AudioComparator;
import com.ixraro.curvemail.view.item.AudioItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AudioLoader {

	/**
	 * Rebuilds musicItems from music rows (IS_MUSIC non-zero), sorted by AudioComparator. A row
	 * that fails to read is skipped. Any other failure keeps the old list.
	 */
	public static void loadAudioFiles(Context context) {
		try {
			List<AudioItem> audioList = new ArrayList<AudioItem>();
			// The column order here fixes the getString indices below: 0 album id, 1 artist, 2
			// file title, 3 file path, 4 duration.
			String[] projection = new String[]{Media.ALBUM_ID, Media.ARTIST, Media.TITLE, Media.DATA, Media.DURATION};
			Cursor cursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, projection, Media.IS_MUSIC + " != 0", null, null);
			// With no rows the loop is skipped and musicItems becomes an empty list.
			if (cursor.moveToFirst()) {
				do {
					try {
						AudioItem audio = new AudioItem();
						audio.setType(11);
						audio.setAlbumId(cursor.getString(0));
						audio.setArtist(cursor.getString(1));
						audio.setTitle(cursor.getString(2));
						audio.setUri(Uri.fromFile(new File(cursor.getString(3))));
						audio.setDuration(cursor.getString(4));
						audioList.add(audio);
					} catch (Exception e1) {
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
			Collections.sort(audioList, new AudioComparator());
			// Replacing the field in one assignment means readers see either the old list or the
			// complete sorted new one.
			MediaCheckRunnable.musicItems = new CopyOnWriteArrayList<AudioItem>(audioList);
		} catch (Exception e) {
		}
	}
}
