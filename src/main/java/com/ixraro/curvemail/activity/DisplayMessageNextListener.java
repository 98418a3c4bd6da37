package com.ixraro.curvemail.activity;

import android.view.View;

/**
 * Click handler that starts composing a new message.
 */
class DisplayMessageNextListener implements View.OnClickListener
{
  DisplayMessageNextListener(DisplayEmailMessage parent)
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
