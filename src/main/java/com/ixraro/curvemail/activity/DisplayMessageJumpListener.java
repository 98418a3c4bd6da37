/*
 * Click listener that calls replyToMessage on the held DisplayEmailMessage screen whenever its
 * view is tapped.
 */
package com.ixraro.curvemail.activity;

import android.view.View;

class DisplayMessageJumpListener implements View.OnClickListener
{
  DisplayMessageJumpListener(DisplayEmailMessage parent)
  {
    this.screen = parent;
  }

  final DisplayEmailMessage screen;

  @Override
  public void onClick(View v)
  {
    screen.replyToMessage();
  }
}
