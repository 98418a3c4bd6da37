package com.ixraro.curvemail.view.item;

/**
 * A single-title row (type 7), such as a language in ChooseLanguage.
 */
public class DotItem extends CurveItem {
}
