package com.ixraro.curvemail.activity;

import android.view.View;

/**
 * Click handler that also starts composing a new message.
 */
class DisplayMessagePreviousListener implements View.OnClickListener
{
  DisplayMessagePreviousListener(DisplayEmailMessage parent)
  {
    this.message = parent;
  }

  final DisplayEmailMessage message;

  @Override
  public void onClick(View v)
  {
    message.composeNew();
  }
}
