/*
 * Background task that calls downloadAllEmails on the account list. Then, on the UI thread, it
 * hides the progress bar, stops the curve view's checking indicator, sets the static fetcher and
 * download thread to null, and toasts the translated errorMessages when they are not blank.
 */
package com.ixraro.curvemail.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.ixraro.curvemail.util.InputValidator;
import com.ixraro.curvemail.util.Translator;

public class RefreshAccountsTask extends AsyncTask<String, Integer, String>
{
  public RefreshAccountsTask(EmailAccountsList parent)
  {
    this.list = parent;
  }

  final EmailAccountsList list;

  protected String refreshAccounts(String... params)
  {
    list.downloadAllEmails();
    return "ok";
  }

  protected void onRefreshDone(String result)
  {
    // onPostExecute runs this on the UI thread, so changing views here is allowed.
    list.progressBar.setVisibility(View.INVISIBLE);
    list.curveView.setCheckingProgress(false);
    EmailAccountsList.emailFetcher = null;
    EmailAccountsList.downloadThread = null;

    if (InputValidator.isNotBlank(EmailAccountsList.errorMessages))
    {
      Toast.makeText(list.activity, Translator.translate(EmailAccountsList.errorMessages),
          Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  protected String doInBackground(String... params)
  {
    return refreshAccounts(params);
  }

  @Override
  protected void onPostExecute(String result)
  {
    onRefreshDone(result);
  }
}
