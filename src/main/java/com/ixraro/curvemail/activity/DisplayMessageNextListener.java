/*
 * Click listener that calls composeNew on the held DisplayEmailMessage screen, like
 * DisplayMessagePreviousListener.
 */
package com.ixraro.curvemail.activity;

import android.view.View;

class DisplayMessageNextListener implements View.OnClickListener
{
  DisplayMessageNextListener(DisplayEmailMessage parent)
  {
    this.screen = parent;
  }

  final DisplayEmailMessage screen;

  @Override
  public void onClick(View v)
  {
    screen.composeNew();
  }
}
