/*
 * Every row draws itself in one pass: fill (tinted by sideways rotation or squeeze), an optional
 * highlight outline, a separator on the inner edge, then the thumbnail and the texts. Subclasses
 * change only the texts, bold and text colour; fitting text to the arc and all geometry happen
 * here. Paint and textPath come from outside and are reconfigured on every use. After draw the
 * paint is never bold, but its colour, style, size and alignment keep what the last text set.
 */
package com.ixraro.curvemail.view.item;

import android.content.ContentResolver;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;

import com.ixraro.curvemail.util.Translator;

import java.util.Date;

/**
 * Base of every row of the curve view. The view hands it the geometry and the touch states; it
 * draws the row as one ring segment (outer edge getRadius() + radiusOffset, one rowHeight thick,
 * within ±arcAngle) with a separator line, an optional thumbnail at its left end and up to two
 * lines of text along the arc. Each kind supplies its texts through the four get*Text methods.
 */
public class CurveItem {

	/**
	 * One value for all rows; stroke widths are multiplied by it, and it stays 1 until setDensity
	 * is called.
	 */
	protected static float density = 1;

	protected int type;
	protected int index;
	protected int itemCount;
	protected int radius;
	/**
	 * Half the row's angular width in degrees; the segment spans rotationAngle ± arcAngle.
	 */
	protected float arcAngle;
	protected Paint paint;
	protected Path textPath;
	protected PointF viewSize;
	/**
	 * Edges of the visible band, read only by isInView.
	 */
	protected int outerRadius;
	protected int innerRadius;
	/**
	 * Row thickness in px; text sizes, baselines and the thumbnail are all fractions of it.
	 */
	protected int rowHeight;
	protected int maxOffset;
	protected int radiusOffset;
	protected int centerX;
	protected int centerY;
	protected float xDpi;
	protected boolean selected;
	protected boolean highlighted;
	protected boolean squeezed;
	protected boolean squeezeCollapsed;
	/**
	 * Added to the outer radius in draw only; isInView ignores it.
	 */
	protected float squeezeOffset;
	protected boolean squeezeEnd;
	protected boolean beforeSqueeze;
	/**
	 * Sideways drag in degrees, positive to the right; it moves the segment and its text and sets
	 * the fill tint.
	 */
	protected float rotationAngle;
	protected boolean rotationClamped;
	/**
	 * Drawn at the row's left end when set; the texts then start after it.
	 */
	protected Bitmap thumbnail;
	protected Uri uri;
	protected AssetManager assets;
	protected ContentResolver contentResolver;
	protected String title;

	public static float getDensity() {
		return density;
	}

	public static void setDensity(float screenDensity) {
		density = screenDensity;
	}

	/**
	 * True while any part of the row lies between the inner and the outer edge of the band.
	 */
	public boolean isInView() {
		// For example, with innerRadius 300, outerRadius 800 and rowHeight 100, an outer edge at
		// 350 is in view even though its inner edge at 250 lies below the band; an outer edge at
		// 300 only touches the band and is not.
		int outer = radius + radiusOffset;
		return outer > innerRadius && outer - rowHeight < outerRadius;
	}

	/**
	 * Angles here are in degrees from straight up, positive to the right, as the row rotation;
	 * Android's arcs count 270 for straight up. A row in a squeeze moves out by its squeeze offset.
	 */
	public void draw(Canvas canvas) {
		float outer = radius + radiusOffset + squeezeOffset;
		float inner = outer - rowHeight;
		// For example, arcAngle 40 and rotation 10 give left -30 and sweep 80, so the segment runs
		// from 30° left of up to 50° right of it.
		float left = rotationAngle - arcAngle;
		float sweep = 2 * arcAngle;

		textPath.reset();
		// forceMoveTo starts a fresh contour on the outer arc; the inner arc is walked backwards,
		// so arcTo joins the right ends and close joins the left ends into one ring segment.
		textPath.arcTo(oval(outer), 270 + left, sweep, true);
		textPath.arcTo(oval(inner), 270 + left + sweep, -sweep);
		textPath.close();
		paint.setStyle(Paint.Style.FILL);
		setColor(getFillRgb());
		canvas.drawPath(textPath, paint);
		paint.setStyle(Paint.Style.STROKE);
		if (highlighted) {
			paint.setStrokeWidth(2 * density);
			setColor(Translator.highlightRgb);
			canvas.drawPath(textPath, paint);
		}
		paint.setStrokeWidth(density);
		setColor(Translator.borderRgb);
		// Only the inner arc is stroked, so each row's separator is its lower edge; the outline is
		// stroked only when highlighted.
		canvas.drawArc(oval(inner), 270 + left, sweep, false, paint);
		paint.setStyle(Paint.Style.FILL);

		// A gap of 15 % of the row height at the outer edge, in degrees; rowHeight 100 at outer
		// 500 gives 15 px, 0.03 rad, about 1.7°.
		float margin = degrees(rowHeight * 0.15f, outer);
		float from = left + margin;
		float to = left + sweep - margin;
		if (thumbnail != null) {
			float size = rowHeight * 0.8f;
			float middle = outer - rowHeight / 2f;
			// With rowHeight 100 and outer 500, an 80 px square centred at radius 450 covers about
			// 10.2°.
			float angle = degrees(size, middle);
			canvas.save();
			// The bitmap is drawn straight above the centre, and the rotation swings it to the
			// middle of its slot; save and restore keep the rotation off the text.
			canvas.rotate(from + angle / 2, centerX, centerY);
			canvas.drawBitmap(thumbnail, null, new RectF(centerX - size / 2, centerY - middle - size / 2,
					centerX + size / 2, centerY - middle + size / 2), paint);
			canvas.restore();
			from += angle + margin;
		}

		// Selection overrides the subclass colour.
		setColor(selected ? Translator.highlightTextRgb : getTextRgb());
		paint.setFakeBoldText(isBold());
		// One larger, lower line when both bottom texts are null; otherwise two lines, and only
		// the top one may be bold.
		if (getBottomLeftText() == null && getBottomRightText() == null) {
			drawLine(canvas, getTopLeftText(), getTopRightText(), outer - rowHeight * 0.6f, rowHeight * 0.34f, from, to);
		} else {
			drawLine(canvas, getTopLeftText(), getTopRightText(), outer - rowHeight * 0.42f, rowHeight * 0.3f, from, to);
			paint.setFakeBoldText(false);
			drawLine(canvas, getBottomLeftText(), getBottomRightText(), outer - rowHeight * 0.8f, rowHeight * 0.24f, from, to);
		}
		// The paint is handed in and keeps its state for whatever draws next, so bold is turned
		// off here.
		paint.setFakeBoldText(false);
	}

	protected String getTopLeftText() {
		// Rows without their own texts show the title alone on one line.
		return title;
	}

	protected String getTopRightText() {
		return null;
	}

	protected String getBottomLeftText() {
		return null;
	}

	protected String getBottomRightText() {
		return null;
	}

	protected boolean isBold() {
		return false;
	}

	protected int[] getTextRgb() {
		return Translator.textRgb;
	}

	/**
	 * An empty text for a missing date.
	 */
	protected static String formatDate(Date date) {
		return (date == null) ? "" : Translator.formatDate(date);
	}

	/**
	 * MediaStore durations are milliseconds as text; they show as minutes:seconds. Text that is no
	 * number shows as it is.
	 */
	protected static String formatDuration(String milliseconds) {
		try {
			// For example, "185000" becomes 185 s and shows as "3:05"; minutes are not wrapped
			// into hours, so "3723000" shows "62:03".
			long seconds = Long.parseLong(milliseconds) / 1000;
			return seconds / 60 + ":" + (seconds % 60 < 10 ? "0" : "") + seconds % 60;
		} catch (NumberFormatException e) {
			// A null duration also lands here, because parseLong throws NumberFormatException for
			// null, and it stays null.
			return milliseconds;
		}
	}

	/**
	 * A row dragged sideways, or squeezed, is tinted from the first towards the second
	 * sliding/squeezing colour; a fully dragged or collapsed row shows the second.
	 */
	private int[] getFillRgb() {
		float tint;
		if (squeezed) {
			// A squeeze takes precedence over rotation: half tint while squeezed, full once
			// collapsed.
			tint = squeezeCollapsed ? 1 : 0.5f;
		} else if (rotationAngle != 0) {
			// For example, arcAngle 40 and rotation -10 give tint 0.25; drags beyond arcAngle stay
			// at full tint.
			tint = Math.min(1, Math.abs(rotationAngle) / arcAngle);
		} else {
			return Translator.backgroundRgb;
		}
		int[] rgb = new int[3];
		for (int i = 0; i < 3; i++) {
			// A linear blend per channel, truncated; start 200 and end 100 at tint 0.25 give 175.
			rgb[i] = (int) (Translator.gradientStartRgb[i] + (Translator.gradientEndRgb[i] - Translator.gradientStartRgb[i]) * tint);
		}
		return rgb;
	}

	/**
	 * The right text ends at the right end; the left text starts at the left end and is shortened
	 * to what the right text leaves, less a gap of one text size.
	 */
	private void drawLine(Canvas canvas, String leftText, String rightText, float baseline, float textSize, float from, float to) {
		// Set before fitting and measuring, so both use this line's size.
		paint.setTextSize(textSize);
		if (rightText != null) {
			rightText = Translator.fitTextToArc(rightText, paint, (int) baseline, (to - from) / 2, (to - from) / 2);
			drawOnArc(canvas, rightText, Paint.Align.RIGHT, baseline, from, to);
			// The right text's width plus one text size, turned into degrees at the baseline, is
			// taken off the span; 60 px of text at size 30 on baseline 460 removes 90 px, about
			// 11.2°.
			to -= degrees(paint.measureText(rightText) + textSize, baseline);
		}
		// If the right text used up the span, the left text is skipped rather than drawn on an
		// empty or negative sweep.
		if (leftText != null && to > from) {
			leftText = Translator.fitTextToArc(leftText, paint, (int) baseline, (to - from) / 2, (to - from) / 2);
			drawOnArc(canvas, leftText, Paint.Align.LEFT, baseline, from, to);
		}
	}

	private void drawOnArc(Canvas canvas, String text, Paint.Align align, float textRadius, float from, float to) {
		textPath.reset();
		// This reuses the shared path, which is why draw fills and strokes the outline before any
		// text. LEFT alignment starts the text at the arc's start and RIGHT ends it at the arc's
		// end; zero offsets put the baseline on the arc.
		textPath.addArc(oval(textRadius), 270 + from, to - from);
		paint.setTextAlign(align);
		canvas.drawTextOnPath(text, textPath, 0, 0, paint);
	}

	private RectF oval(float ovalRadius) {
		// The bounding square of a circle of that radius around the centre, as arcTo, addArc and
		// drawArc expect.
		return new RectF(centerX - ovalRadius, centerY - ovalRadius, centerX + ovalRadius, centerY + ovalRadius);
	}

	private static float degrees(float length, float atRadius) {
		// Arc length to angle, θ = length / radius in radians; 50 px at radius 500 is 0.1 rad,
		// about 5.7°.
		return (float) Math.toDegrees(length / atRadius);
	}

	private void setColor(int[] rgb) {
		// Always fully opaque.
		paint.setARGB(255, rgb[0], rgb[1], rgb[2]);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	/**
	 * The row's outer edge before the scroll offset.
	 */
	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public void setArcAngle(float arcAngle) {
		this.arcAngle = arcAngle;
	}

	public void setPaint(Paint paint) {
		this.paint = paint;
	}

	public void setTextPath(Path textPath) {
		this.textPath = textPath;
	}

	public void setViewSize(PointF viewSize) {
		this.viewSize = viewSize;
	}

	public void setOuterRadius(int outerRadius) {
		this.outerRadius = outerRadius;
	}

	public void setInnerRadius(int innerRadius) {
		this.innerRadius = innerRadius;
	}

	public void setRowHeight(int rowHeight) {
		this.rowHeight = rowHeight;
	}

	public void setMaxOffset(int maxOffset) {
		this.maxOffset = maxOffset;
	}

	public void setRadiusOffset(int radiusOffset) {
		this.radiusOffset = radiusOffset;
	}

	public void setCenter(int centerX, int centerY) {
		this.centerX = centerX;
		this.centerY = centerY;
	}

	public void setXDpi(float xDpi) {
		this.xDpi = xDpi;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public boolean isSqueezed() {
		return squeezed;
	}

	public void setSqueezed(boolean squeezed) {
		this.squeezed = squeezed;
	}

	public void setSqueezeCollapsed(boolean squeezeCollapsed) {
		this.squeezeCollapsed = squeezeCollapsed;
	}

	public void setSqueezeOffset(float squeezeOffset) {
		this.squeezeOffset = squeezeOffset;
	}

	public void setSqueezeEnd(boolean squeezeEnd) {
		this.squeezeEnd = squeezeEnd;
	}

	public void setBeforeSqueeze(boolean beforeSqueeze) {
		this.beforeSqueeze = beforeSqueeze;
	}

	public float getRotationAngle() {
		return rotationAngle;
	}

	public void setRotationAngle(float rotationAngle) {
		this.rotationAngle = rotationAngle;
	}

	public void setRotationClamped(boolean rotationClamped) {
		this.rotationClamped = rotationClamped;
	}

	public Bitmap getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(Bitmap thumbnail) {
		this.thumbnail = thumbnail;
	}

	public Uri getUri() {
		return uri;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	public void setAssets(AssetManager assets) {
		this.assets = assets;
	}

	public void setContentResolver(ContentResolver contentResolver) {
		this.contentResolver = contentResolver;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
