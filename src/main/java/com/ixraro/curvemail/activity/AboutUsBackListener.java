/*
 * Click listener that makes a tap on its view act as Back on the held AboutUs screen.
 */
package com.ixraro.curvemail.activity;

import android.view.View;

class AboutUsBackListener implements View.OnClickListener
{
  AboutUsBackListener(AboutUs parent)
  {
    this.aboutUs = parent;
  }

  final AboutUs aboutUs;

  @Override
  public void onClick(View v)
  {
    aboutUs.onBackPressed();
  }
}
