/*
 * Holds the state of one icon that can be drawn and touched. Setters feed in the name, size,
 * position, paint and touch polygon. draw loads the scaled bitmap lazily and caches it, and
 * contains tests touches against the polygon. A new name or a changed size drops the cached
 * bitmap, so the next draw reloads it.
 */
package com.ixraro.curvemail.util;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.io.IOException;
import java.io.InputStream;

/**
 * One corner icon of the curve view: a picture read from the assets by file name and scaled to
 * its size, drawn at its position (dimmed while pressed). Its touch area is a four-cornered shape
 * beside the curve. An icon with no name is not enabled.
 */
public class IconShape {

	private String iconName;
	private AssetManager assetManager;
	private int size;
	private PointF position = new PointF();
	private PointF[] touchArea;
	private Paint paint;
	private Path textPath;
	private boolean pressed;
	private Bitmap bitmap;

	public void setIconName(String iconName) {
		this.iconName = iconName;
		bitmap = null;
	}

	public void setAssetManager(AssetManager assetManager) {
		this.assetManager = assetManager;
	}

	public void setSize(int size) {
		if (size != this.size) {
			bitmap = null;
		}
		this.size = size;
	}

	public PointF getPosition() {
		return position;
	}

	public void setPosition(PointF position) {
		// The object is stored, not copied, so later changes to it move the icon; getPosition
		// hands out the same live object.
		this.position = position;
	}

	public PointF[] getTouchArea() {
		return touchArea;
	}

	public void setTouchArea(PointF[] touchArea) {
		this.touchArea = touchArea;
	}

	public void setPaint(Paint paint) {
		this.paint = paint;
	}

	public void setTextPath(Path textPath) {
		this.textPath = textPath;
	}

	public void setPressed(boolean pressed) {
		this.pressed = pressed;
	}

	public boolean isEnabled() {
		return iconName != null;
	}

	/**
	 * Even-odd rule: a ray from the point to the right crosses the outline an odd number of times
	 * when the point is inside.
	 */
	public boolean contains(PointF point) {
		boolean inside = false;
		// touchArea must be set first. j trails i by one vertex, starting at the last, so every
		// edge is tested, including the closing one.
		for (int i = 0, j = touchArea.length - 1; i < touchArea.length; j = i++) {
			PointF a = touchArea[i];
			PointF b = touchArea[j];
			// The division runs only when the edge straddles the point's y, so b.y differs from
			// a.y and nothing is divided by zero.
			if ((a.y > point.y) != (b.y > point.y)
					&& point.x < (b.x - a.x) * (point.y - a.y) / (b.y - a.y) + a.x) {
				inside = !inside;
			}
		}
		return inside;
	}

	/**
	 * The picture is read on first use and again after a new name or size. A size below 1 (no
	 * size fits beside the curve) draws nothing.
	 */
	public void draw(Canvas canvas) {
		if (!isEnabled() || size < 1) {
			return;
		}
		if (bitmap == null) {
			try {
				// The icon name is the asset path. A missing asset throws, the draw is skipped and
				// bitmap stays null, so the next draw tries again.
				InputStream in = assetManager.open(iconName);
				Bitmap picture = BitmapFactory.decodeStream(in);
				in.close();
				bitmap = Bitmap.createScaledBitmap(picture, size, size, true);
			} catch (IOException e) {
				return;
			}
		}
		// The alpha is set on the paint passed in by setPaint and keeps that value after the call.
		paint.setAlpha(pressed ? 100 : 255);
		canvas.drawBitmap(bitmap, position.x, position.y, paint);
	}
}
