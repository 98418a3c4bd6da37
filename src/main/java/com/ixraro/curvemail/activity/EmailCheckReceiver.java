/*
 * Broadcast receiver that starts an EmailAccountsSyncTask for the account list. It does so only
 * when the intent's long extra Flag equals 200 and no load or refresh is under way.
 * hasPendingRefresh is set before the task starts and cleared if any step throws.
 */
package com.ixraro.curvemail.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

class EmailCheckReceiver extends BroadcastReceiver
{
  EmailCheckReceiver(EmailAccountsList parent)
  {
    this.list = parent;
  }

  final EmailAccountsList list;

  @Override
  public void onReceive(Context context, Intent intent)
  {
    try
    {
      if (list.isLoading)
      {
        return;
      }
      if (list.hasPendingRefresh)
      {
        return;
      }
      final long flag;
      // A missing Flag extra yields -1 and is ignored like any value other than 200.
      flag = intent.getLongExtra("Flag", -1);
      if (flag != 200)
      {
        return;
      }

      list.hasPendingRefresh = true;
      list.readCurveMetrics(list.curveView);
      list.refreshTask = new EmailAccountsSyncTask(list);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
      {
        // From Honeycomb on, the thread pool executor lets this task run alongside other
        // AsyncTasks instead of queueing behind them on the serial default.
        list.refreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
      }
      else
      {
        list.refreshTask.execute("");
      }
    }
    catch (Exception ex)
    {
      list.hasPendingRefresh = false;
    }
  }
}
