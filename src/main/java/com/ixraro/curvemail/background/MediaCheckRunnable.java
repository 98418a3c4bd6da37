/*
 * Runs one refresh of a single media or contact category under a partial wake lock. The
 * constructor fixes the MediaCheckType, and run calls the matching checker with the shared email
 * service as context. The six public static lists are shared by every thread in the process.
 */
package com.ixraro.curvemail.background;

import android.content.Context;
import android.os.PowerManager;

import com.ixraro.curvemail.activity.MainActivity;
import com.ixraro.curvemail.misc.AudioChecker;
import com.ixraro.curvemail.misc.ContactChecker;
import com.ixraro.curvemail.misc.GroupChecker;
import com.ixraro.curvemail.misc.MusicChecker;
import com.ixraro.curvemail.misc.PictureChecker;
import com.ixraro.curvemail.misc.VideoChecker;

import java.util.concurrent.CopyOnWriteArrayList;

// Refreshes the media or contact data of the chosen type

public class MediaCheckRunnable implements Runnable {

    private MediaCheckType mediaType;

    public MediaCheckRunnable(MediaCheckType mediaType) {
        this.mediaType = mediaType;
    }

    public void run() {
        PowerManager pm = (PowerManager) MainActivity.emailService.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Check Media And Contacts Runnable Wake Lock");
        wakeLock.acquire();

        try {
            // Each of the six MediaCheckType values has one branch; a null type matches none, so
            // the lock is only taken and released.
            if (mediaType == MediaCheckType.AUDIO) {
                AudioChecker.check(MainActivity.emailService);
            }
            else
            if (mediaType == MediaCheckType.CONTACT) {
                ContactChecker.check(MainActivity.emailService);
            }
            else
            if (mediaType == MediaCheckType.GROUP) {
                GroupChecker.check(MainActivity.emailService);
            }
            else
            if (mediaType == MediaCheckType.MUISC) {
                MusicChecker.check(MainActivity.emailService);
            }
            else
            if (mediaType == MediaCheckType.PICTURE) {
                PictureChecker.check(MainActivity.emailService);
            }
            else
            if (mediaType == MediaCheckType.VIDEO) {
                VideoChecker.check(MainActivity.emailService);
            }
        }
        finally {
            // The finally releases the wake lock even when a checker throws; the exception still
            // propagates to the calling thread.
            wakeLock.release();
        }
    }

    /**
     * CopyOnWriteArrayList lets threads iterate these lists without locking while another thread
     * modifies them; each iteration sees the contents as they were when it began.
     */
    public static CopyOnWriteArrayList contactItems = new CopyOnWriteArrayList();
    public static CopyOnWriteArrayList groupItems = new CopyOnWriteArrayList();
    public static CopyOnWriteArrayList audioItems = new CopyOnWriteArrayList();
    public static CopyOnWriteArrayList musicItems = new CopyOnWriteArrayList();
    public static CopyOnWriteArrayList pictureItems = new CopyOnWriteArrayList();
    public static CopyOnWriteArrayList videoItems = new CopyOnWriteArrayList();
}
