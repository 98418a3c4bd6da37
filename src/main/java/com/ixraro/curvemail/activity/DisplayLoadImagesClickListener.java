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
	final DisplayEmailMessage message;

	DisplayLoadImagesClickListener(DisplayEmailMessage parent)
	{
		message = parent;
	}

	@Override
	public void onClick(View v)
	{
		message.downloadProgress.setVisibility(View.VISIBLE);
		message.contentTask = new DownloadAttachmentTask(message);

		// From Honeycomb on, execute() runs tasks one at a time, so the thread pool is requested.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			message.contentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
		else
			message.contentTask.execute("");
	}
}
