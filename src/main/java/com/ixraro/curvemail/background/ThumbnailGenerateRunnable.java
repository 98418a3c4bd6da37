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
        density = CurveItem.getDensity();
        this.callback = callback;
    }

    public void run() {
        Bitmap bm;
        AudioItem il;
        Uri uri;
        int i;
        CurveItem audioItem;
        int count;

        try {
            if (thumbnailItems != null) {
                PowerManager pm = (PowerManager) MainActivity.emailService.getSystemService(Context.POWER_SERVICE);
                PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Generate Thumbnails Runnable Wake Lock");
                wakeLock.acquire();

                count = thumbnailItems.length;

                // Each item has its own try, so one bad item doesn't stop the rest.
                for (i = 0; i < count; i++) {
                    try {
                        audioItem = thumbnailItems[i];
                        bm = null;

                        // Items that already have a thumbnail are kept as they are.
                        if (audioItem.getThumbnail() == null) { // If there is no thumbnail, generate it
                            // Types 9 and 4 load from the item URI, type 10 takes a video frame,
                            // and type 11 uses album art.
                            if (audioItem.getType() == 9 || audioItem.getType() == 4) {
                                if (audioItem.getUri() != null) {
                                    bm = BitmapUtils.loadBitmap(context, audioItem.getUri());
                                    // extractThumbnail crops to a centered thumbSize square before
                                    // the styling step.
                                    bm = ThumbnailUtils.extractThumbnail(bm, thumbSize, thumbSize);
                                    bm = BitmapUtils.styleThumbnail(bm, thumbSize, density);
                                }
                            }
                            else if (audioItem.getType() == 10) {
                                // MICRO_KIND gives a small frame, which is then cropped to
                                // thumbSize.
                                bm = ThumbnailUtils.createVideoThumbnail(audioItem.getUri().getPath(), MediaStore.Images.Thumbnails.MICRO_KIND);
                                bm = ThumbnailUtils.extractThumbnail(bm, thumbSize, thumbSize);
                                bm = BitmapUtils.styleThumbnail(bm, thumbSize, density);
                            }
                            else if (audioItem.getType() == 11) {
                                il = (AudioItem)audioItem;
                                // Album art is looked up by appending the album id to the albumart
                                // content URI.
                                uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), Integer.valueOf(il.getAlbumId()).intValue());
                                bm = BitmapUtils.loadBitmap(context, uri);
                                bm = ThumbnailUtils.extractThumbnail(bm, thumbSize, thumbSize);
                                bm = BitmapUtils.styleThumbnail(bm, thumbSize, density);
                            }

                            // Other types set null. A failure above skips this line, so the
                            // thumbnail stays null.
                            audioItem.setThumbnail(bm);
                        }
                    } catch (Exception e) {}
                } // end for

                // Called once after all items are done, not once per item.
                try {
                    callback.onCurveReset();
                }
                finally {
                    wakeLock.release();
                }
            }
        } catch (Exception e) {}
    }
}
