/*
 * Background task that calls startContentScanners on the shared MainActivity.emailService from
 * doInBackground, then passes the fixed result "ok" to onCheckDone, which has an empty body.
 */
package com.ixraro.curvemail.activity;

import android.os.AsyncTask;

public class CheckEmailsTask extends AsyncTask<String, Integer, String>
{
  public CheckEmailsTask(EmailAccountsList parent)
  {
    this.list = parent;
  }

  final EmailAccountsList list;

  protected String startContentScanners(String... params)
  {
    MainActivity.emailService.startContentScanners();
    return "ok";
  }

  protected void onCheckDone(String result)
  {
  }

  @Override
  protected String doInBackground(String... params)
  {
    return startContentScanners(params);
  }

  @Override
  protected void onPostExecute(String result)
  {
    onCheckDone(result);
  }
}
