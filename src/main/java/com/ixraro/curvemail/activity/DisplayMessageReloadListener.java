/*
 * Click listener that calls forwardMessage on the held DisplayEmailMessage screen, the same call
 * DisplayMessageLoadListener makes.
 */
package com.ixraro.curvemail.activity;

import android.view.View;

class DisplayMessageReloadListener implements View.OnClickListener
{
  DisplayMessageReloadListener(DisplayEmailMessage parent)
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
