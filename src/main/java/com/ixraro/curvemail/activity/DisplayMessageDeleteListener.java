package com.ixraro.curvemail.activity;

import android.view.View;

/**
 * Click handler that deletes the shown message.
 */
class DisplayMessageDeleteListener implements View.OnClickListener
{
  DisplayMessageDeleteListener(DisplayEmailMessage parent)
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
