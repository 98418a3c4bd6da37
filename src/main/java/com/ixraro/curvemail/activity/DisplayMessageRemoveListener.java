/*
 * Click listener that calls deleteMessage on the held DisplayEmailMessage screen, the same call
 * DisplayMessageDeleteListener makes.
 */
package com.ixraro.curvemail.activity;

import android.view.View;

class DisplayMessageRemoveListener implements View.OnClickListener
{
  DisplayMessageRemoveListener(DisplayEmailMessage parent)
  {
    this.screen = parent;
  }

  final DisplayEmailMessage screen;

  @Override
  public void onClick(View v)
  {
    screen.deleteMessage();
  }
}
