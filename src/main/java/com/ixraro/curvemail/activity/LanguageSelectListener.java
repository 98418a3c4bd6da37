/*
 * Curve listener for the language chooser, where only a row tap matters. The tapped position is
 * stored in the static selectedLanguage, and the screen closes as if Back were pressed. Every
 * other curve gesture and icon is ignored.
 */
package com.ixraro.curvemail.activity;

import com.ixraro.curvemail.listener.CurveViewListener;
import com.ixraro.curvemail.view.CurveView;

class LanguageSelectListener implements CurveViewListener
{
	final ChooseLanguage chooseLanguage;
	
	LanguageSelectListener(ChooseLanguage activity)
	{
		chooseLanguage = activity;
	}
	
	@Override
	public void onUpperRightIcon(CurveView view) {}

	@Override
	public void onThumbnailsReady() {}

	@Override
	public void onUpperLeftIcon(CurveView view) {}

	@Override
	public void onRowTapped(CurveView view, int position) 
	{ 		
		// The position goes into a static field, so it is still readable after this screen has
		// closed.
		ChooseLanguage.selectedLanguage = position;
		chooseLanguage.onBackPressed();
	}

	@Override
	public void onRowDraggedLeft(CurveView view, int position) {}

	@Override
	public void onLowerLeftIcon(CurveView view) {}

	@Override
	public void onRowsSqueezed(CurveView view, int selectionStart, int selectionEnd) {}

	@Override
	public void onRowDraggedRight(CurveView view, int selectedIndex) {}

	@Override
	public void onLowerRightIcon(CurveView view) {}
}
