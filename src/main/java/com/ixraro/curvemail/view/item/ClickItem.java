/*
 * Keeps the group's id and member count; the count is also shown at the top right as a plain
 * number.
 */
package com.ixraro.curvemail.view.item;

/**
 * A contact group row (type 5): the group title and, at the right, its member count.
 */
public class ClickItem extends CurveItem {

	private int id;
	private int count;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	protected String getTopRightText() {
		return Integer.toString(count);
	}
}
