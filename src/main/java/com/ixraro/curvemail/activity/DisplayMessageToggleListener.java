/*
 * Click listener that calls navigate(false) on the held DisplayEmailMessage screen; what false
 * selects is decided inside navigate.
 */
package com.ixraro.curvemail.activity;

import android.view.View;

class DisplayMessageToggleListener implements View.OnClickListener
{
  DisplayMessageToggleListener(DisplayEmailMessage parent)
  {
    this.screen = parent;
  }

  final DisplayEmailMessage screen;

  @Override
  public void onClick(View v)
  {
    screen.navigate(false);
  }
}
