package com.ixraro.curvemail.view.item;

/**
 * A heading row (type 1): its title on one line.
 */
public class HeadItem extends CurveItem {
}
