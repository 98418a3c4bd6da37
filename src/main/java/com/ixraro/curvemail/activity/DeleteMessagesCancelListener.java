/*
 * Cancel button handler for the delete-all-messages dialog; it closes the dialog without calling
 * deleteAccountEmails.
 */
package com.ixraro.curvemail.activity;

import android.content.DialogInterface;

class DeleteMessagesCancelListener implements DialogInterface.OnClickListener
{
  DeleteMessagesCancelListener(EmailAccountsListener parent)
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
