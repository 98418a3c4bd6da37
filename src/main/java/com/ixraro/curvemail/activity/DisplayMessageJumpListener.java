package com.ixraro.curvemail.activity;

import android.view.View;

/**
 * Click handler that starts a reply to the shown message.
 */
class DisplayMessageJumpListener implements View.OnClickListener
{
  DisplayMessageJumpListener(DisplayEmailMessage parent)
  {
    this.message = parent;
  }

  final DisplayEmailMessage message;

  @Override
  public void onClick(View v)
  {
    message.replyToMessage();
  }
}
