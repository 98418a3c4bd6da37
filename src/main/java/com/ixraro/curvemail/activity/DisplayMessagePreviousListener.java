/*
 * Click listener that calls composeNew on the held DisplayEmailMessage screen, the same call
 * DisplayMessageNextListener makes.
 */
package com.ixraro.curvemail.activity;

import android.view.View;

class DisplayMessagePreviousListener implements View.OnClickListener
{
  DisplayMessagePreviousListener(DisplayEmailMessage parent)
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
