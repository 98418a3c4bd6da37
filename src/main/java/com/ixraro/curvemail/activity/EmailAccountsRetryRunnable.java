/*
 * Runnable that calls deleteAccount on the held list and swallows any Exception it throws.
 */
package com.ixraro.curvemail.activity;

class EmailAccountsRetryRunnable implements Runnable
{
  EmailAccountsRetryRunnable(EmailAccountsList parent)
  {
    this.list = parent;
  }

  final EmailAccountsList list;

  @Override
  public void run()
  {
    try
    {
      list.deleteAccount();
    }
    catch (Exception ex)
    {
    }
  }
}
