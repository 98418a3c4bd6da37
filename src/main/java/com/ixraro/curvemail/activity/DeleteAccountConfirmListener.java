package com.ixraro.curvemail.activity;

import android.content.DialogInterface;

/**
 * On Ok, dismisses the dialog and runs deleteAccountRunnable directly on the UI thread.
 */
class DeleteAccountConfirmListener implements DialogInterface.OnClickListener
{
  DeleteAccountConfirmListener(EmailAccountsListener parent)
  {
    this.parent = parent;
  }

  final EmailAccountsListener parent;

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    parent.list.deleteAccountDialog.dismiss();
    parent.list.deleteAccountRunnable.run();
  }
}
