/*
 * Runnable that calls deleteAccount on the held EmailAccountsList in whatever thread runs it.
 */
package com.ixraro.curvemail.activity;

class EmailAccountsRefreshRunnable implements Runnable
{
  EmailAccountsRefreshRunnable(EmailAccountsList parent)
  {
    this.list = parent;
  }

  final EmailAccountsList list;

  @Override
  public void run()
  {
    list.deleteAccount();
  }
}
