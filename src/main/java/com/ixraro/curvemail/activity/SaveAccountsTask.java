/*
 * Background task that shows a notification naming deletedAccountName, then writes the whole
 * account list through a new AccountSettingsStore while holding accountsLock; onTaskDone has an
 * empty body.
 */
package com.ixraro.curvemail.activity;

import android.os.AsyncTask;

import com.ixraro.curvemail.xmlstore.AccountSettingsStore;

public class SaveAccountsTask extends AsyncTask<String, Integer, String>
{
  public SaveAccountsTask(EmailAccountsList parent)
  {
    this.list = parent;
  }

  final EmailAccountsList list;

  protected String saveAccounts(String... params)
  {
    list.showNotification(list.deletedAccountName);
    try
    {
      // Unlike the import path, a failing save is not caught here; the lock is still released in
      // finally and the exception leaves doInBackground.
      MainActivity.accountsLock.lock();
      list.accountStore = new AccountSettingsStore(list.activity);
      list.accountStore.saveAccounts(MainActivity.accounts, null);
    }
    finally
    {
      MainActivity.accountsLock.unlock();
    }
    return "ok";
  }

  protected void onTaskDone(String result)
  {
  }

  @Override
  protected String doInBackground(String... params)
  {
    return saveAccounts(params);
  }

  @Override
  protected void onPostExecute(String result)
  {
    onTaskDone(result);
  }
}
