/*
 * Cancel button handler for the delete-account dialog built in EmailAccountsListener; it only
 * cancels the dialog and leaves the account in place.
 */
package com.ixraro.curvemail.activity;

import android.content.DialogInterface;

class DeleteAccountCancelListener implements DialogInterface.OnClickListener
{
  DeleteAccountCancelListener(EmailAccountsListener parent)
  {
    this.parent = parent;
  }

  final EmailAccountsListener parent;

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }
}
