package com.ixraro.curvemail.activity;

import com.ixraro.curvemail.listener.CurveViewListener;
import com.ixraro.curvemail.view.CurveView;

/**
 * Only the icon-added event is used. It stores the tapped position as the selected language and
 * leaves through onBackPressed. Every other curve event is ignored.
 */
class LanguageSelectListener implements CurveViewListener
{
	final ChooseLanguage chooseLanguage;
	
	LanguageSelectListener(ChooseLanguage activity)
	{
		chooseLanguage = activity;
	}
	
	@Override
	public void onCurveAttached(CurveView view) {}

	@Override
	public void onCurveReset() {}

	@Override
	public void onCurveDetached(CurveView view) {}

	@Override
	public void onCurveIconAdded(CurveView view, int position) 
	{ 		
		ChooseLanguage.selectedLanguage = position;
		chooseLanguage.onBackPressed();
	}

	@Override
	public void onCurveIconSelected(CurveView view, int position) {}

	@Override
	public void onCurveRefreshed(CurveView view) {}

	@Override
	public void onCurveIconMoved(CurveView view, int selectionStart, int selectionEnd) {}

	@Override
	public void onCurveIconRemoved(CurveView view, int selectedIndex) {}

	@Override
	public void onCurveSelected(CurveView view) {}
}
