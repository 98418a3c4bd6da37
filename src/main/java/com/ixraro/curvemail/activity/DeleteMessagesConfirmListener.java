package com.ixraro.curvemail.activity;

import android.content.DialogInterface;

/**
 * On Ok, dismisses the dialog, then calls deleteAccountEmails with the flags true, true, false.
 */
class DeleteMessagesConfirmListener implements DialogInterface.OnClickListener
{
  DeleteMessagesConfirmListener(EmailAccountsListener parent)
  {
    this.parent = parent;
  }

  final EmailAccountsListener parent;

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    parent.list.alertDialog.dismiss();
    parent.list.deleteAccountEmails(true, true, false);
  }
}
