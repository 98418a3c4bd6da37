/*
 * Click listener that calls forwardMessage on the held DisplayEmailMessage screen, the same call
 * DisplayMessageReloadListener makes.
 */
package com.ixraro.curvemail.activity;

import android.view.View;

class DisplayMessageLoadListener implements View.OnClickListener
{
  DisplayMessageLoadListener(DisplayEmailMessage parent)
  {
    this.screen = parent;
  }

  final DisplayEmailMessage screen;

  @Override
  public void onClick(View v)
  {
    screen.forwardMessage();
  }
}
