/*
 * Background task that runs an AttachmentDownloadRunnable for DisplayEmailMessage's static account
 * and message on its own thread, stored in screen.loadThread. It polls that thread once a second
 * until it ends. Back on the UI thread, it shows the body text and hides the download progress
 * view.
 */
package com.ixraro.curvemail.activity;

import android.os.AsyncTask;
import android.view.View;

import com.ixraro.curvemail.background.AttachmentDownloadRunnable;

class DownloadAttachmentTask extends AsyncTask<String, Integer, String>
{
  final DisplayEmailMessage screen;

  DownloadAttachmentTask(DisplayEmailMessage parent)
  {
    this.screen = parent;
  }

  protected String downloadAttachment(String... params)
  {
    AttachmentDownloadRunnable attachmentDownloader = new AttachmentDownloadRunnable(DisplayEmailMessage.account, DisplayEmailMessage.message);
    screen.loadThread = new Thread(attachmentDownloader, "Download attachment");
    screen.loadThread.start();
    // This wait keeps onPostExecute from running before the download thread has finished; an
    // interrupt during sleep is swallowed and polling goes on.
    while (screen.loadThread.isAlive())
    {
      try
      {
        Thread.sleep(1000);
      }
      catch (Exception ex)
      {
      }
    }
    return "ok";
  }

  protected void onDownloadDone(String result)
  {
    screen.showBodyText();
    screen.downloadProgress.setVisibility(View.INVISIBLE);
  }

  @Override
  protected String doInBackground(String... params)
  {
    return downloadAttachment(params);
  }

  @Override
  protected void onPostExecute(String result)
  {
    onDownloadDone(result);
  }
}
