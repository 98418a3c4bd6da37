package com.ixraro.curvemail.activity;

import android.view.View;

/**
 * Click handler that calls navigate(false) on the shown message.
 */
class DisplayMessageToggleListener implements View.OnClickListener
{
  DisplayMessageToggleListener(DisplayEmailMessage parent)
  {
    this.message = parent;
  }

  final DisplayEmailMessage message;

  @Override
  public void onClick(View v)
  {
    message.navigate(false);
  }
}
