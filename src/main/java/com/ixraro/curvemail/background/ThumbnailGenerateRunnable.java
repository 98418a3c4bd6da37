/*
 * Fills in missing thumbnails for an array of items off the UI thread, then tells a listener. Each
 * item without a thumbnail gets a bitmap from a source chosen by its type. ThumbnailUtils crops
 * that bitmap to a thumbSize square, and BitmapUtils styles it with the density captured at
 * construction. onThumbnailsReady fires once after the whole pass, while a partial wake lock keeps
 * the device awake.
 */
package com.ixraro.curvemail.background;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.MediaStore;

import com.ixraro.curvemail.activity.MainActivity;
import com.ixraro.curvemail.listener.CurveViewListener;
import com.ixraro.curvemail.util.BitmapUtils;
import com.ixraro.curvemail.view.item.AudioItem;
import com.ixraro.curvemail.view.item.CurveItem;

// Generates the missing thumbnails of the given items in the background

public class ThumbnailGenerateRunnable implements Runnable {

    private CurveItem[] thumbnailItems;
    private Context context;
    private int thumbSize;
    private float density;
    private CurveViewListener callback;

    public ThumbnailGenerateRunnable(Context context, CurveItem[] thumbnailItems, int thumbSize, CurveViewListener callback) {
        this.context = context;
        this.thumbnailItems = thumbnailItems;
        this.thumbSize = thumbSize;
        // Read once at construction, so every thumbnail in one run uses the same density.
        density = CurveItem.getDensity();
        this.callback = callback;
    }

    public void run() {
        Bitmap bitmap;
        AudioItem audio;
        Uri uri;
        int i;
        CurveItem item;
        int count;

        try {
            if (thumbnailItems != null) {
                // With a null array nothing runs, no wake lock is taken and the callback is not
                // called.
                PowerManager pm = (PowerManager) MainActivity.emailService.getSystemService(Context.POWER_SERVICE);
                PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Generate Thumbnails Runnable Wake Lock");
                wakeLock.acquire();

                count = thumbnailItems.length;

                for (i = 0; i < count; i++) {
                    // Per-item try: a failure on one item leaves its thumbnail unset and the loop
                    // continues with the next item.
                    try {
                        item = thumbnailItems[i];
                        bitmap = null;

                        // Items that already have a thumbnail are left untouched, so running again
                        // over the same array only fills the gaps.
                        if (item.getThumbnail() == null) { // If there is no thumbnail, generate it
                            if (item.getType() == 9 || item.getType() == 4) {
                                // An item of type 9 or 4 with a null URI gets a null thumbnail.
                                if (item.getUri() != null) {
                                    bitmap = BitmapUtils.loadBitmap(context, item.getUri());
                                    bitmap = ThumbnailUtils.extractThumbnail(bitmap, thumbSize, thumbSize);
                                    bitmap = BitmapUtils.styleThumbnail(bitmap, thumbSize, density);
                                }
                            }
                            else if (item.getType() == 10) {
                                // Takes a MICRO_KIND frame from the video file's path, then crops
                                // it to the square size.
                                bitmap = ThumbnailUtils.createVideoThumbnail(item.getUri().getPath(), MediaStore.Images.Thumbnails.MICRO_KIND);
                                bitmap = ThumbnailUtils.extractThumbnail(bitmap, thumbSize, thumbSize);
                                bitmap = BitmapUtils.styleThumbnail(bitmap, thumbSize, density);
                            }
                            else if (item.getType() == 11) {
                                audio = (AudioItem)item;
                                // Appends the album id, parsed as an integer, to the album-art
                                // content URI; a non-numeric id throws and is caught for this item
                                // only.
                                uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), Integer.valueOf(audio.getAlbumId()).intValue());
                                bitmap = BitmapUtils.loadBitmap(context, uri);
                                bitmap = ThumbnailUtils.extractThumbnail(bitmap, thumbSize, thumbSize);
                                bitmap = BitmapUtils.styleThumbnail(bitmap, thumbSize, density);
                            }

                            // Other types store null, so they remain without a thumbnail.
                            item.setThumbnail(bitmap);
                        }
                    } catch (Exception e) {}
                } // end for

                try {
                    // Called once after all items, even if some failed; the finally frees the wake
                    // lock even if the callback throws.
                    callback.onThumbnailsReady();
                }
                finally {
                    wakeLock.release();
                }
            }
        } catch (Exception e) {}
    }
}
