/*
 * Handles gestures on the account list's CurveView: the four corner icons, row taps and row drags
 * left or right. Each handler that leaves the screen first returns if isLoading or
 * hasPendingRefresh is set. It then sets hasPendingRefresh, stores the curve metrics with
 * readCurveMetrics, starts the next activity and finishes the list. The row-drag handlers skip
 * those flags. They record selectedPosition, build a confirm dialog and store it on the list,
 * where its Ok listener later finds it to dismiss it.
 */
package com.ixraro.curvemail.activity;

import android.app.AlertDialog;
import android.content.Intent;

import com.ixraro.curvemail.Account;
import com.ixraro.curvemail.listener.CurveViewListener;
import com.ixraro.curvemail.setup.GlobalSetup;
import com.ixraro.curvemail.setup.SetupFirst;
import com.ixraro.curvemail.util.AccountConfig;
import com.ixraro.curvemail.util.MailFolder;
import com.ixraro.curvemail.util.Translator;
import com.ixraro.curvemail.view.CurveView;

class EmailAccountsListener implements CurveViewListener
{
  EmailAccountsListener(EmailAccountsList parent)
  {
    this.list = parent;
  }

  final EmailAccountsList list;

  @Override
  public void onUpperRightIcon(CurveView source)
  {
    if (list.isLoading)
    {
      return;
    }
    if (list.hasPendingRefresh)
    {
      return;
    }
    // The flag is set before leaving, so a second tap that arrives before finish() takes effect
    // stops at the check above instead of starting another activity.
    list.hasPendingRefresh = true;
    list.readCurveMetrics(source);
    // load about us activity
    Intent intent = new Intent(list.activity, AboutUs.class);
    list.startActivity(intent);
    list.finish();
  }

  @Override
  public void onUpperLeftIcon(CurveView source)
  {
    // Without a network nothing happens and no flag is set. Otherwise, the static check range is
    // widened to every account, 0 to accountCount - 1 (with 3 accounts, 0 to 2), before
    // checkEmailServers runs.
    if (AccountConfig.isNetworkAvailable(list.activity))
    {
      EmailAccountsList.startIndex = 0;
      EmailAccountsList.endIndex = list.accountCount - 1;
      list.checkEmailServers();
    }
  }

  @Override
  public void onLowerRightIcon(CurveView source)
  {
    if (list.isLoading)
    {
      return;
    }
    if (list.hasPendingRefresh)
    {
      return;
    }
    list.hasPendingRefresh = true;
    list.readCurveMetrics(source);
    Intent intent = new Intent(list.activity, GlobalSetup.class);
    list.startActivity(intent);
    list.finish();
  }

  @Override
  public void onLowerLeftIcon(CurveView source)
  {
    // The network check comes first, so with no connection this tap is ignored and the flags stay
    // untouched.
    if (!AccountConfig.isNetworkAvailable(list.activity))
    {
      return;
    }
    if (list.isLoading)
    {
      return;
    }
    if (list.hasPendingRefresh)
    {
      return;
    }
    list.hasPendingRefresh = true;
    list.readCurveMetrics(source);
    try
    {
      // The current icon size is committed to preferences before the setup screen opens.
      list.preferencesEditor.putInt("iconSize", list.curveView.getIconSize());
      list.preferencesEditor.commit();
      // SetupFirst receives a fresh Account to fill in, never one already in
      // MainActivity.accounts.
      SetupFirst.setAccount(new Account());
      Intent intent = new Intent(list.activity, SetupFirst.class);
      list.startActivity(intent);
      list.finish();
    }
    catch (Exception ex)
    {
      // If anything above throws, the flag is cleared again so later taps are not shut out.
      list.hasPendingRefresh = false;
    }
  }

  @Override
  public void onThumbnailsReady()
  {
    // no effect
  }

  @Override
  public void onRowDraggedLeft(CurveView source, int position)
  {
    list.readCurveMetrics(source);
    // position indexes MainActivity.accounts directly, so it must be within that list's range or
    // get throws.
    list.selectedPosition = position;
    String emailAddress = MainActivity.accounts.get(list.selectedPosition).getEmailAddress();
    AlertDialog.Builder builder = new AlertDialog.Builder(this.list.activity);
    builder.setTitle(Translator.translate("Attention!"));
    builder.setMessage(Translator.translate(
        "Do you really want to delete this email account") + " - " + emailAddress + " ?");
    builder.setPositiveButton(Translator.translate("Ok"), new DeleteAccountConfirmListener(this));
    builder.setNegativeButton(Translator.translate("Cancel"), new DeleteAccountCancelListener(this));

    // DeleteAccountConfirmListener dismisses the dialog through parent.list.deleteAccountDialog
    // rather than its dialog argument, so this assignment must happen before Ok can be pressed.
    list.deleteAccountDialog = builder.create();
    list.deleteAccountDialog.show();
  }

  @Override
  public void onRowTapped(CurveView source, int position)
  {
    if (list.isLoading)
    {
      return;
    }
    if (list.hasPendingRefresh)
    {
      return;
    }
    list.hasPendingRefresh = true;
    list.readCurveMetrics(source);
    // The messages screen is prepared through its static setters before it starts: the inbox
    // folder, the tapped account and a radius offset of 0; clearCachedAccount is called both
    // before and after the account is set.
    EmailMessagesList.setCurrentFolder(MailFolder.INBOX);
    EmailMessagesList.clearCachedAccount();
    EmailMessagesList.setCurrentAccount(MainActivity.accounts.get(position));
    EmailMessagesList.setRadiusOffset(0);
    EmailMessagesList.clearCachedAccount();
    Intent intent = new Intent(list.activity, EmailMessagesList.class);
    list.startActivity(intent);
    this.list.finish();
  }

  @Override
  public void onRowsSqueezed(CurveView source, int fromPosition, int toPosition)
  {
    // does nothing
  }

  /**
   * Asks before deleting every message of the account at position; confirming calls
   * deleteAccountEmails(true, true, false).
   */
  @Override
  public void onRowDraggedRight(CurveView source, int position)
  {
    list.readCurveMetrics(source);
    list.selectedPosition = position;
    String emailAddress = MainActivity.accounts.get(list.selectedPosition).getEmailAddress();
    AlertDialog.Builder builder = new AlertDialog.Builder(list.activity);
    builder.setTitle(Translator.translate("Attention!"));
    builder.setMessage(Translator.translate(
        "Do you really want to delete all email messages") + " - " + emailAddress + " ?");
    builder.setPositiveButton(Translator.translate("Ok"), new DeleteMessagesConfirmListener(this));
    builder.setNegativeButton(Translator.translate("Cancel"), new DeleteMessagesCancelListener(this));
    // DeleteMessagesConfirmListener dismisses the dialog through parent.list.alertDialog, so the
    // dialog is stored there before it is shown.
    list.alertDialog = builder.create();
    list.alertDialog.show();
  }
}
