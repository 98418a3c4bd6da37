/*
 * Starts the screen's DownloadAttachmentTask once its progress bar is visible; the task is kept in
 * screen.contentTask.
 */
package com.ixraro.curvemail.activity;

import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

/**
 * Click handler of "Show pictures": shows the download progress and starts the task that downloads
 * the inline parts of the message and then shows the body with them.
 */
class DisplayLoadImagesClickListener implements View.OnClickListener
{
	final DisplayEmailMessage screen;

	DisplayLoadImagesClickListener(DisplayEmailMessage parent)
	{
		screen = parent;
	}

	@Override
	public void onClick(View v)
	{
		screen.downloadProgress.setVisibility(View.VISIBLE);
		// A new task is built on every click, since an AsyncTask can be executed only once;
		// contentTask then refers to the latest one.
		screen.contentTask = new DownloadAttachmentTask(screen);

		// From Honeycomb on, execute() runs tasks one at a time, so the thread pool is requested.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			screen.contentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
		else
			screen.contentTask.execute("");
	}
}
