/*
 * Click listener that calls deleteMessage on the held DisplayEmailMessage screen, the same call
 * DisplayMessageRemoveListener makes.
 */
package com.ixraro.curvemail.activity;

import android.view.View;

class DisplayMessageDeleteListener implements View.OnClickListener
{
  DisplayMessageDeleteListener(DisplayEmailMessage parent)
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
