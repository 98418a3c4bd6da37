package com.ixraro.curvemail.activity;

import android.view.View;

/**
 * Click handler that also deletes the shown message.
 */
class DisplayMessageRemoveListener implements View.OnClickListener
{
  DisplayMessageRemoveListener(DisplayEmailMessage parent)
  {
    this.message = parent;
  }

  final DisplayEmailMessage message;

  @Override
  public void onClick(View v)
  {
    message.deleteMessage();
  }
}
