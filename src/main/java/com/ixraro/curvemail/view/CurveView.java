/*
 * Draws a list of rows as concentric arc bands inside a narrow wedge, with a curved title above
 * them and an icon in each corner. It turns touches into scrolling, flinging, sideways row
 * rotation, two-finger squeezing and icon presses, and reports them to a CurveViewListener.
 * onSizeChanged and the public layout methods go through setCurveRadius, which derives radii, arc
 * angle and row height from view size and density, pushes them into every CurveItem and calls
 * updateGeometry to rebuild the band and mask paths and place the icons. onDraw draws the rows in
 * the visible index range at the current radiusOffset, then paints mask paths over everything
 * outside the band. onTouchEvent is a state machine whose flags (scrolling, rotating, squeezing,
 * multiTouch, longPressPending, iconPressed) persist between events; setItemList and
 * setCurrentXDpi take effect only at the next setCurveRadius.
 */
package com.ixraro.curvemail.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.ixraro.curvemail.listener.CurveViewListener;
import com.ixraro.curvemail.util.FlingScroller;
import com.ixraro.curvemail.util.IconShape;
import com.ixraro.curvemail.util.Translator;
import com.ixraro.curvemail.view.item.AccountListItem;
import com.ixraro.curvemail.view.item.ArcItem;
import com.ixraro.curvemail.view.item.AttachmentItem;
import com.ixraro.curvemail.view.item.AudioItem;
import com.ixraro.curvemail.view.item.ClickItem;
import com.ixraro.curvemail.view.item.ContactItem;
import com.ixraro.curvemail.view.item.CurveItem;
import com.ixraro.curvemail.view.item.CurveItem2;
import com.ixraro.curvemail.view.item.DotItem;
import com.ixraro.curvemail.view.item.FileItem;
import com.ixraro.curvemail.view.item.GlowItem;
import com.ixraro.curvemail.view.item.HeadItem;

public class CurveView extends View {
	/**
	 * RADIUS_RATIO and PADDING_RATIO turn the view height into the outer radius in setCurveRadius;
	 * Y_OFFSET_RATIO moves the band's top down by a share of the height in onSizeChanged.
	 */
	protected static final double RADIUS_RATIO = 0.135; 
	protected static final double Y_OFFSET_RATIO = 0.055; 
	protected static final double PADDING_RATIO = .042;
	/**
	 * Scroll-line width in dp, converted to pixels with xDpi in drawScrollLines.
	 */
	protected static final double LINE_WIDTH = 3;
	/**
	 * Each icon's touch area reaches ICON_SCALE * iconSize / 2 above the icon and the same
	 * distance below it.
	 */
	protected static final float ICON_SCALE = 1.6f;

	/**
	 * One-pixel unit used for the inset of icon touch areas, for the per-event movement threshold
	 * once slop is passed, and in the collinearity slack.
	 */
	protected static final float PIXEL = 1;
	/**
	 * touchState is set to STATE_ONE whenever an arc touch starts; onDraw also compares item types
	 * against it, so type 1 is drawn as a HeadItem.
	 */
	protected static final int STATE_ONE = 1;
	protected static final int STATE_TWO = 2;
	protected static final int STATE_THREE = 3;
	protected static final float TEXT_SIZE = 19;
	protected static final int ITEM_LIMIT = 5;
	/**
	 * rowHeight before the first setCurveRadius; afterwards it is benchmarkRowHeight, read as dp
	 * and converted with xDpi.
	 */
	protected static final int DEFAULT_ROW_HEIGHT = 60;
	protected static final int SNAP_FRAMES = 6;
	/**
	 * A move event must shift y by more than this many pixels, as well as be mostly vertical, to
	 * scroll.
	 */
	protected static final int MIN_SCROLL_DRAG = 5;
	protected static final int DEFAULT_BENCHMARK_ROW_HEIGHT = 60;
	/**
	 * Marker for "no row", returned by findItemIndex and held by selectedIndex and the squeeze
	 * ends when unset.
	 */
	protected static final int NO_INDEX = -1;
	protected static final float SMALL_RATIO = .015f;
	protected static final int SHADE_COLORS[] = { 0, 102, 153 };

	/**
	 * Half of LONG_PRESS_TIMEOUT is the delay before tapRunnable runs after an arc touch;
	 * DOUBLE_TAP_TIMEOUT bounds the gap in isDoubleTap.
	 */
	protected static final int LONG_PRESS_TIMEOUT;
	protected static final int TAP_TIMEOUT;
	protected static final int DOUBLE_TAP_TIMEOUT;

	static {
		LONG_PRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
		TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
		DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();
	}

	/**
	 * Static, so every CurveView shares it; setCurveRadius writes it and onSizeChanged and
	 * setRadiusForRows read it back.
	 */
	protected static int originalRadiusOffset = 0;

	/**
	 * The band covers distances from innerRadius to outerRadius from (centerX, centerY), and
	 * radiusGap is their difference.
	 */
	protected int innerRadius;
	protected int radiusGap;
	protected int centerX;
	protected int centerY;
	protected int iconSize;
	protected int dragStartOffset;
	/**
	 * The slops are stored squared so they can be compared with dx*dx + dy*dy.
	 */
	protected int touchSlopSq;
	protected int doubleTapSlopSq;
	protected int doubleTapTouchSlopSq;
	protected int minFlingVelocity;
	protected int maxFlingVelocity;
	/**
	 * Largest scroll offset, (itemCount - 1) * rowHeight, at which the last row reaches the outer
	 * edge.
	 */
	protected int maxOffset;
	protected int viewWidth;
	protected int viewHeight;
	protected int viewLeft;
	protected int viewTop;
	protected int outerRadius;
	protected int itemCount;
	/**
	 * Index of the tapped row; setCurveRadius scrolls so that it is in view.
	 */
	protected int selectedIndex = NO_INDEX;
	protected int rowHeight = DEFAULT_ROW_HEIGHT;
	protected int benchmarkRowHeight = DEFAULT_BENCHMARK_ROW_HEIGHT;
	/**
	 * Scroll position in pixels added to every row's radius; raising it moves rows outward, so 0
	 * puts row 0 at the outer edge.
	 */
	protected int radiusOffset;
	protected long flingDurationMs;
	protected long lastTouchTime;
	
	/**
	 * Half-angle in degrees of the wedge, measured from vertical; the band's two slanted edges lie
	 * at plus and minus this angle.
	 */
	protected float arcAngle;
	/**
	 * Slope of the band's right edge, from innerStart to outerEnd, used by curveXAt.
	 */
	protected float slope;
	protected float xDpi;
	protected float prevX;
	protected float prevY;
	protected float downX;
	protected float downY;
	
	protected boolean initialized;
	protected boolean rotationFlag;
	protected boolean touchDown;
	protected boolean iconPressed;
	/**
	 * Stays true from touch-down until movement passes the touch slop, so the gesture can still
	 * count as a tap.
	 */
	protected boolean tapWithinSlop;
	protected boolean firstTapPending;
	protected boolean touchInArc;
	
	protected String curveTitle;

	/**
	 * updateGeometry rebuilds all five paths; curvePath is the band itself and the other four
	 * together cover the rest of the view.
	 */
	protected Path outerPath;
	protected Path innerPath;
	protected Path leftPath;
	protected Path rightPath;
	protected Path curvePath;

	protected FlingScroller flingScroller;

	protected CurveViewListener touchListener;

	protected boolean checkingProgress = false;
	protected boolean delayUpperRight = true;
	protected boolean delayUpperLeft = true;
	protected boolean delayLowerRight = true;
	protected boolean delayLowerLeft = true;
	protected boolean curveItemDrawn = false;
	protected boolean scrolling = false;
	protected boolean longPressPending;
	protected boolean snapBack;
	
	protected VelocityTracker velocityTracker;
	protected IconCorner iconCorner;
	/**
	 * Starts empty so itemCount is 0, and nothing is drawn, until a list is set and laid out.
	 */
	protected CurveItem items[] = {};
	protected CurveItem currentItem;
	protected MotionEvent downEvent;
	protected MotionEvent upEvent;
	protected Context context;
	protected boolean touchMoved;
	protected boolean pending = false;
	/**
	 * Corners of the band taken from the arc end points in updateGeometry; outerEnd and innerStart
	 * are the right-hand corners.
	 */
	protected PointF innerStart = new PointF();
	protected PointF outerEnd = new PointF();
	protected PointF innerEnd = new PointF();
	protected PointF outerStart = new PointF();
	protected IconShape upperRightIcon = new IconShape();
	protected IconShape lowerRightIcon = new IconShape();
	protected IconShape upperLeftIcon = new IconShape();
	protected IconShape lowerLeftIcon = new IconShape();
	/**
	 * One Paint shared with every item and icon through setPaint, so onDraw resets it before each
	 * of its own drawing stages.
	 */
	protected Paint paint = new Paint();
	protected AssetManager assetManager;
	protected Path textPath = new Path();

	protected int touchState = 0;
	/**
	 * Finger positions recorded at the second pointer-down, swapped so that pointer0 is the upper
	 * finger.
	 */
	private float pointer0Y;
	private float pointer0X;
	private float prevPointer0Y;
	private int lowerPointerId;
	private float pointer1X;
	private float pointer1Y;
	private float prevPointer1Y;
	/**
	 * First and last row indices of an active squeeze, or NO_INDEX.
	 */
	private int squeezeStart = NO_INDEX;
	private int squeezeEnd = NO_INDEX;
	/**
	 * Row index range drawn by onDraw, recomputed each frame by computeVisibleRange.
	 */
	private int visibleStart;
	private int visibleEnd;
	private boolean rotateNegative = false;

	/**
	 * Gates for listener tap events, rotation and squeezing; all start off.
	 */
	protected boolean allowTapEvent = false;
	protected boolean allowRotate = false;
	protected boolean allowSqueeze = false;
	protected boolean squeezeAtEdge = false;
	protected boolean squeezing = false;
	protected boolean multiTouch = false;
	protected boolean rotating = false;
	protected boolean rotationClamped = false;
	protected boolean flingActive = false;

	protected boolean dragEnded = false;
	/**
	 * Values copied from the FlingScroller when a fling starts on ACTION_UP.
	 */
	protected int flingDistance = 0;
	protected float flingVelocity = 0;
	protected boolean flingUp = true;

	/**
	 * Created without a Looper argument, so posted runnables run on the thread that built the
	 * view.
	 */
	Handler handler = new Handler();

	Runnable tapRunnable = new TapRunnable(this);

	/**
	 * Row that rotateItems last matched; ACTION_UP reports it to the listener.
	 */
	private int touchedIndex = NO_INDEX;

	private Runnable delayedIconRunnable = new DelayedIconRunnable(this);
	protected boolean tapCancelled = false;

	/**
	 * Each constructor keeps the context and reads slop and fling limits; the geometry waits for
	 * onSizeChanged.
	 */
	public CurveView(Context context) {
		super(context);
		this.context = context;
		initTouchSlop();
	}

	public CurveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initTouchSlop();
	}

	public CurveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initTouchSlop();
	}

	/**
	 * layoutIcons passes points on the band's right edge, whose slope is in slope, so the result
	 * is that edge's x at height y.
	 */
	private float curveXAt(float y, float x, float pointY) {
		// Solves the line through (x, pointY) with the given slope for the x at height y. For
		// example, with slope 2, point (100, 50) and y 70, the result is (70 - 50 + 200) / 2 =
		// 110.
		return (y - pointY + slope * x) / slope;
	}

	/**
	 * Returns the first row whose ring, the radius + radiusOffset down to rowHeight less, contains
	 * the point inside the wedge, or NO_INDEX. With lineOutsideMainCurve set, which 0 extends the
	 * first row outward by two rows (a 500 px outer radius with 60 px rows becomes 620) and which
	 * 1 halves the last row's inner radius, so fingers just outside the band still find the end
	 * rows.
	 */
	private int findItemIndex(float fromX, float fromY, boolean lineOutsideMainCurve, int which) {
		for (int i = 0; i < itemCount; i++) {
			int outerItemRadius = radiusOffset + items[i].getRadius();
			int innerItemRadius = items[i].getRadius() + radiusOffset - rowHeight;
			// widen the hit area of the first and last rows when looking for squeeze pointers
			if (lineOutsideMainCurve) {
				if (which == 0 && i == 0) {
					outerItemRadius += rowHeight * 2;
				} else if (which == 1 && i == itemCount - 1) {
					innerItemRadius /= 2;
				}
			}
			if (isInsideRing(outerItemRadius, innerItemRadius, fromX, fromY)) {
				return i;
			}
		}
		return NO_INDEX;
	}

	/**
	 * Angle is measured from straight up, and positive angles go left: angle 0 gives (centerX,
	 * centerY - radius), and angle 90 gives (centerX - radius, centerY).
	 */
	private PointF polarPoint(int radius, double angleDegrees, int centerX, int centerY) {
		PointF pointF = new PointF();
		pointF.x = (float) (centerX - radius * Math.sin(Math.toRadians(angleDegrees)));
		pointF.y = (float) (centerY - radius * Math.cos(Math.toRadians(angleDegrees)));
		return pointF;
	}

	/**
	 * Does nothing until both squeeze ends are set. Otherwise it flags every row in the range as
	 * squeezed, with its own offset and collapsed state, and marks the last row as the squeeze
	 * end. The row just before the range gets beforeSqueeze only when adjustFactor is nonzero.
	 */
	private void updateSqueezeRange(float adjustFactor, float rowSpacing, boolean aboveSqueezed) {
		if ((squeezeStart >= 0) && (squeezeEnd >= 0)) {
			if ((squeezeStart > 0) && (adjustFactor != 0))
				items[squeezeStart - 1].setBeforeSqueeze(true);
			for (int i = squeezeStart; i <= squeezeEnd; i++) {
				// Row i of the range moves by (i - squeezeStart) * (rowSpacing - rowHeight) + adjustFactor.
				// For example, with rowHeight 100, rowSpacing 40 and adjustFactor 10, the third row moves
				// by 2 * -60 + 10 = -110. The sign is flipped before it is stored.
				float offset = (i - squeezeStart) * (rowSpacing - rowHeight) + adjustFactor;
				items[i].setHighlighted(false);
				items[i].setSqueezeOffset(0 - offset);
				items[i].setSqueezed(true);
				items[i].setSqueezeCollapsed(aboveSqueezed);
				if (i == squeezeEnd) {
					items[i].setSqueezeEnd(true);
				}
			}
		}
	}

	/**
	 * Draws a scrollbar along each slanted edge of the band. With band thickness R and maxOffset
	 * M, the bar is R*R/(R+M) long and slides from the outer edge at offset 0 to the inner edge at
	 * offset M. For R 200 and M 600 it is 50 px long, and at offset 300 it runs from 75 to 125 px
	 * inside the outer radius. Any overshoot past either edge is shifted back inside.
	 */
	private void drawScrollLines(Canvas canvas) {
		double startVal;
		double endVal;
		double line;
		double scrollCurveRadius = outerRadius - innerRadius;
		if (maxOffset > 0) {
			line = scrollCurveRadius * scrollCurveRadius / (scrollCurveRadius + maxOffset);
			double lineStartRatio = (double) radiusOffset / maxOffset;
			double gap = outerRadius - innerRadius - line;
			startVal = outerRadius - gap * lineStartRatio;
			endVal = startVal - line;
			if (startVal > outerRadius) {
				double over = startVal - outerRadius;
				startVal = outerRadius;
				endVal -= over;
			} else if (endVal < innerRadius) {
				double under = innerRadius - endVal;
				endVal = innerRadius;
				startVal += under;
			}
		} else {
			// With nothing to scroll the bar covers the fraction R/(|offset|+R) of the band:
			// offset 0 fills it, offset 200 with R 200 halves it. It is pinned to the outer edge
			// for positive offsets and to the inner edge otherwise.
			double fraction = scrollCurveRadius * scrollCurveRadius / (Math.abs(radiusOffset) + scrollCurveRadius) / scrollCurveRadius;
			if (radiusOffset > 0) {
				startVal = outerRadius;
				endVal = innerRadius + scrollCurveRadius * (1 - fraction);
			} else {
				startVal = outerRadius - scrollCurveRadius * (1 - fraction);
				endVal = innerRadius;
			}
		}

		paint.setARGB(255, Translator.scrollLineColor[0], Translator.scrollLineColor[1], Translator.scrollLineColor[2]);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		int width = (int) Translator.dpToPixels(LINE_WIDTH, xDpi);
		paint.setStrokeWidth(width);

		// The bar is drawn at +arcAngle, the left edge, and then at -arcAngle, the right edge.
		PointF p1 = polarPoint((int) startVal, arcAngle, centerX, centerY);
		PointF p2 = polarPoint((int) endVal, arcAngle, centerX, centerY);
		canvas.drawLine(p1.x, p1.y, p2.x, p2.y, paint);

		p1 = polarPoint((int) startVal, -arcAngle, centerX, centerY);
		p2 = polarPoint((int) endVal, -arcAngle, centerX, centerY);
		canvas.drawLine(p1.x, p1.y, p2.x, p2.y, paint);
	}

	/**
	 * Starts a single-finger gesture. It stops any scroll display, with clamping, and cancels a
	 * pending tapRunnable. If a long press was pending it clears the row selection flags. It then
	 * records the down point and a copy of the event.
	 */
	private void beginTouch(MotionEvent e, float x, float y) {
		if (scrolling) {
			scrolling = false;
			clampOffset();
			redraw();
		}
		handler.removeCallbacks(tapRunnable);
		if (longPressPending) {
			selectItemAt(false);
			longPressPending = false;
		}
		prevX = x;
		downX = x;
		prevY = y;
		downY = y;
		// The previous copy is recycled before it is replaced, so only one obtained down event is
		// held at a time.
		if (downEvent != null) {
			downEvent.recycle();
		}
		downEvent = MotionEvent.obtain(e);
		tapWithinSlop = true;
		touchDown = true;

		// isTouchInArc checks only the angle, so a touch above or below the band but inside the
		// wedge still starts a drag. tapRunnable is posted after half the long-press timeout.
		if (isTouchInArc(x, y) && !multiTouch) {
			touchInArc = true;
			dragStartOffset = radiusOffset;
			tapCancelled = false;
			flingActive = false;
			snapBack = false;
			dragEnded = false;
			longPressPending = true;
			touchState = STATE_ONE;
			handler.removeCallbacks(tapRunnable);
			handler.postDelayed(tapRunnable, LONG_PRESS_TIMEOUT/2);
		} else {
			touchInArc = false;
		}
	}

	/**
	 * Sets the angle on each row whose ring holds both the down point and the current point, and
	 * on any row already rotated. A row that is squeezed is excluded while the rotation is
	 * clamped. All other rows are reset to 0. Returns whether any row took the angle, and
	 * touchedIndex ends on the last one.
	 */
	private boolean rotateItems(double angle, float downX, float downY, float x, float y) {
		boolean rotated = false;
		for (int i = 0; i < itemCount; i++) {
			int startRadius = items[i].getRadius() + radiusOffset;
			int endRadius = items[i].getRadius() + radiusOffset - rowHeight;
			if ((isInsideRing(startRadius, endRadius, downX, downY) && isInsideRing(startRadius, endRadius, x, y) && !(items[i].isSqueezed() && rotationClamped)) || (items[i].getRotationAngle() != 0)) {
				items[i].setRotationAngle((float) angle);
				items[i].setRotationClamped(rotationClamped);
				touchedIndex = i;
				rotated = true;
			} else {
				items[i].setRotationAngle(0);
			}
		}
		return rotated;
	}

	/**
	 * True when the third y lies strictly between the first two and all x differences are under
	 * xSlack. With PIXEL at 1 the slack is the whole view width, so for on-screen points only the
	 * vertical test matters.
	 */
	private boolean isNearlyCollinear(float x1, float y1, float x2, float y2, float x3, float y3) {
		boolean collinear;
		float xSlack = 1 * viewWidth * PIXEL;
		if (y1 > y2) {
			if ((y3 > y2) && (y1 > y3)) {
				collinear = ((Math.abs(x3 - x1) < xSlack) && (Math.abs(x3 - x2) < xSlack) && (Math.abs(x1 - x2) < xSlack));
			} else {
				collinear = false;
			}
		} else {
			if ((y3 < y2) && (y1 < y3)) {
				collinear = ((Math.abs(x3 - x1) < xSlack) && (Math.abs(x3 - x2) < xSlack) && (Math.abs(x1 - x2) < xSlack));
			} else {
				collinear = false;
			}
		}
		return collinear;
	}

	/**
	 * Inclusive radius test, then an angle test from vertical, asin(dx / r) in degrees, within
	 * [-arcAngle, arcAngle).
	 */
	private boolean isInsideRing(int startRadius, int endRadius, float touchX, float touchY) {
		int eventRadius = (int) Math.sqrt((touchX - centerX) * (touchX - centerX) + (touchY - centerY) * (touchY - centerY));
		if (eventRadius >= endRadius && eventRadius <= startRadius) {
			double touchAngle = Math.toDegrees(Math.asin((touchX - centerX) / eventRadius));
			if (touchAngle < arcAngle && touchAngle >= -arcAngle) {
				return true;
			}
		}
		return false;
	}

	private void resetItem(int itemIndex) {
		if ((items != null && (itemIndex >= 0 && itemIndex < items.length))) {
			items[itemIndex].setSqueezeOffset(0);
			items[itemIndex].setSqueezeCollapsed(false);
			items[itemIndex].setSqueezed(false);
			items[itemIndex].setSqueezeEnd(false);
		}
	}

	/**
	 * Pressing or releasing an icon also cancels tapRunnable and hides the scroll lines before the
	 * redraw.
	 */
	private void setIconPressed(boolean pressed) {
		iconPressed = pressed;
		handler.removeCallbacks(tapRunnable);
		scrolling = false;
		redraw();
	}

	/**
	 * Angle-only wedge test with no radius bound; a touch straight above the center gives 0
	 * degrees and counts.
	 */
	private boolean isTouchInArc(float x, float y) {
		int eventRadius = (int) Math.sqrt((x - centerX) * (x - centerX) + (y - centerY) * (y - centerY));
		double touchAngle = Math.toDegrees(Math.asin((x - centerX) / eventRadius));
		return (touchAngle < arcAngle && touchAngle >= -arcAngle);
	}

	/**
	 * Signed angle from vertical, positive right of center: dx 100 with dy -100 gives 45, and dx
	 * -100 gives -45. The absolute value keeps the sign independent of the touch being above the
	 * center.
	 */
	private double touchAngle(float x, float y) {
		float dx = x - centerX;
		double angle = Math.abs(Math.toDegrees(Math.atan(dx / (y - centerY))));
		if (dx > 0) {
			return angle;
		} else {
			return 0 - angle;
		}

	}

	/**
	 * Ignored while a multi-touch, rotation or squeeze is active. Otherwise it clamps the offset
	 * and clears the selected, highlighted, squeezed and collapsed flags on every row. Only with
	 * mainCurve set does it select the row under the down point and notify the listener; calls in
	 * this class pass false.
	 */
	final void selectItemAt(boolean mainCurve) {

		if (multiTouch || rotating || squeezing) {
			return;
		}
		clampOffset();
		int index;
		for (index = 0; index < itemCount; index++) {
			currentItem = items[index];
			currentItem.setSelected(false);
			currentItem.setHighlighted(false);
			currentItem.setSqueezed(false);
			currentItem.setSqueezeCollapsed(false);
		}
		if (mainCurve) {
			index = findItemIndex(downX, downY, false, 0);
			if (index >= 0) {
				selectedIndex = index;
				scrolling = false;
				flingActive = false;
				tapCancelled = false;
				snapBack = false;
				items[index].setSelected(true);
				items[index].setHighlighted(true);

				// An exception thrown by the listener is swallowed, so the row stays selected
				// regardless.
				try {
					if (allowTapEvent && touchListener != null) {
						touchListener.onRowTapped(this, selectedIndex);
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * handleIconTouch sets iconCorner just before it posts delayedIconRunnable, so this dispatches
	 * to the corner that was last pressed.
	 */
	final void fireIconClick() {

		if (iconCorner == IconCorner.LOWER_RIGHT) {
			touchListener.onLowerRightIcon(this);
		} else if (iconCorner == IconCorner.UPPER_RIGHT) {
			touchListener.onUpperRightIcon(this);
		} else if (iconCorner == IconCorner.LOWER_LEFT) {
			touchListener.onLowerLeftIcon(this);
		} else if (iconCorner == IconCorner.UPPER_LEFT) {
			touchListener.onUpperLeftIcon(this);
		}
	}

	/**
	 * Places the four corner icons beside the band's slanted edges and builds their touch areas.
	 * It needs slope, innerStart and outerEnd from updateGeometry.
	 */
	private void layoutIcons() {
		float yCoord = 0f;
		int yOffset = 0;

		// An unsupported iconSize is reset to -1, which triggers the automatic choice below.
		if (!Translator.isSupportedIconSize(iconSize)) {
			iconSize = -1;
		}

		float midCurve;
		if (iconSize == -1) {
			// take the largest supported icon size that still fits beside the curve
			midCurve = 0f;
			for (int i = Translator.iconSizes.length; i >= 1; i--) {
				int candidateSize = Translator.iconSizes[i - 1];
				yCoord = innerStart.y - 3.6f * candidateSize;
				yOffset = (int) (ICON_SCALE * candidateSize / 2f);
				// A candidate fits only if its row lies below outerEnd.y, beside the slanted edge,
				// and the gap from that edge to the view's right side is larger than the size; if
				// none fits, iconSize stays -1.
				if (yCoord > outerEnd.y) {
					midCurve = curveXAt(yCoord, outerEnd.x, outerEnd.y);
					boolean fits = (viewWidth - midCurve) > (1.0 * candidateSize);
					if (fits) {
						iconSize = candidateSize;
						break;
					}
				}
			}
		} else {
			yCoord = innerStart.y - 3.6f * iconSize;
			midCurve = curveXAt(yCoord, outerEnd.x, outerEnd.y);
			yOffset = (int) (ICON_SCALE * iconSize / 2f);
		}

		// The icon is centered between the band edge and the view's right edge at its row.
		float iconX = (midCurve + viewWidth) / 2f - iconSize / 2;
		PointF position = new PointF(iconX, yCoord);
		upperRightIcon.setPosition(position);
		// The touch area is a quadrilateral from 1 px right of the band edge to 1 px inside the
		// view edge, from yOffset above the icon to yOffset below it. For size 40 at y 300,
		// yOffset is 32, so it spans y 268 to 372.
		PointF area[] = new PointF[4];
		area[0] = new PointF();
		area[0].y = yCoord - yOffset;
		area[0].x = curveXAt(area[0].y, outerEnd.x, outerEnd.y) + 1 * PIXEL;
		area[1] = new PointF();
		area[1].y = area[0].y;
		area[1].x = viewWidth - 1 * PIXEL;
		area[2] = new PointF();
		area[2].y = iconSize + yCoord + yOffset;
		area[2].x = viewWidth - 1 * PIXEL;
		area[3] = new PointF();
		area[3].y = area[2].y;
		area[3].x = curveXAt(area[3].y, outerEnd.x, outerEnd.y) + 1 * PIXEL;
		upperRightIcon.setTouchArea(area);

		PointF upperPosition = upperRightIcon.getPosition();
		// The lower icon sits 2.6 icon sizes lower, on a line through the upper icon with the
		// edge's slope, and its touch area runs to the bottom of the view.
		yCoord = yCoord + 2.6f * iconSize;
		midCurve = curveXAt(yCoord, upperPosition.x, upperPosition.y);

		position = new PointF(midCurve, yCoord);
		lowerRightIcon.setPosition(position);
		area = new PointF[4];
		area[0] = new PointF();
		area[0].y = yCoord - yOffset;
		area[0].x = curveXAt(area[0].y, outerEnd.x, outerEnd.y) + 1 * PIXEL;
		area[1] = new PointF();
		area[1].y = area[0].y;
		area[1].x = viewWidth - 1 * PIXEL;
		area[2] = new PointF();
		area[2].y = viewHeight - 1 * PIXEL;
		area[2].x = viewWidth - 1 * PIXEL;
		area[3] = new PointF();
		area[3].y = area[2].y;
		area[3].x = curveXAt(area[3].y, outerEnd.x, outerEnd.y) + 1 * PIXEL;
		lowerRightIcon.setTouchArea(area);

		// left icons mirror the right ones
		PointF rightPosition = upperRightIcon.getPosition();
		// Mirroring subtracts iconSize as well, so the whole icon box is reflected: x 400 at size
		// 40 in a 480 px view becomes 40.
		position = new PointF(viewWidth - rightPosition.x - iconSize, rightPosition.y);
		upperLeftIcon.setPosition(position);
		upperLeftIcon.setTouchArea(mirrorPoints(upperRightIcon.getTouchArea()));

		rightPosition = lowerRightIcon.getPosition();
		position = new PointF(viewWidth - rightPosition.x - iconSize, rightPosition.y);
		lowerLeftIcon.setPosition(position);
		lowerLeftIcon.setTouchArea(mirrorPoints(lowerRightIcon.getTouchArea()));

		// All icons share the view's paint and textPath.
		upperRightIcon.setPaint(paint);
		upperRightIcon.setTextPath(textPath);

		lowerRightIcon.setPaint(paint);
		lowerRightIcon.setTextPath(textPath);

		upperLeftIcon.setPaint(paint);
		upperLeftIcon.setTextPath(textPath);

		lowerLeftIcon.setPaint(paint);
		lowerLeftIcon.setTextPath(textPath);
	}

	/**
	 * Rows from floor(offset/rowHeight) through the row reaching the inner edge, capped at
	 * itemCount - 1. For a 200 px band, 60 px rows and offset 90: 1.5 and 3.33 give rows 1 to 5.
	 * An empty list gives an end of -1, so nothing is drawn.
	 */
	private void computeVisibleRange() {
		double ringCount = Math.abs((double) (outerRadius - innerRadius) / rowHeight);
		double accumStart = Math.abs((double) radiusOffset / rowHeight);
		visibleStart = (int) Math.floor(accumStart);
		visibleEnd = (int) Math.floor(accumStart + ringCount);
		if (accumStart + ringCount > visibleEnd)
			visibleEnd += 1;
		if (visibleEnd >= itemCount)
			visibleEnd = itemCount - 1;
	}

	/**
	 * Resets both end rows and every row between them, clears beforeSqueeze on the row above, and
	 * unsets both indices.
	 */
	private void clearSqueezeRange() {
		if (squeezeStart >= 0 && squeezeStart < itemCount) {
			resetItem(squeezeStart);
		}
		if (squeezeEnd >= 0 && squeezeEnd < itemCount) {
			resetItem(squeezeEnd);
		}
		for (int s = squeezeStart + 1; s <= squeezeEnd - 1; s++) {
			resetItem(s);
		}
		if (squeezeStart > 0)
			items[squeezeStart - 1].setBeforeSqueeze(false);
		squeezeStart = NO_INDEX;
		squeezeEnd = NO_INDEX;
	}

	private void resetItemRotations() {
		for (int i = 0; i < itemCount; i++) {
			items[i].setRotationAngle(0);
		}
	}

	/**
	 * Starts the fling state after ACTION_UP. A pending long press is cancelled, and clears
	 * selection flags unless a type-1 row was drawn in the last frame. scrolling stays true so the
	 * scroll lines show, and tapRunnable is run at once instead of waiting for its delay.
	 */
	private boolean startFling() {
		if (longPressPending) {
			longPressPending = false;
			if (!curveItemDrawn)
				selectItemAt(false);
		}

		scrolling = true;
		tapCancelled = true;
		flingActive = flingScroller.isActive();
		snapBack = false;
		dragEnded = false;
		longPressPending = false;
		touchState = STATE_ONE;
		dragStartOffset = radiusOffset; 
		handler.removeCallbacks(tapRunnable);
		tapRunnable.run();
		return true;
	}

	/**
	 * Same hand-off as startFling, but with snapBack set and flingActive cleared.
	 */
	private boolean startSnapBack() {
		if (longPressPending) {
			longPressPending = false;
			selectItemAt(false);
		}
		snapBack = true; 
		dragEnded = false;
		longPressPending = false;
		flingActive = false;
		tapCancelled = false;
		scrolling = true;
		touchState = STATE_ONE;
		tapRunnable.run();
		return true;
	}

	/**
	 * Clears the pressed state only; no redraw is requested.
	 */
	public void clearIconStates(){
		lowerRightIcon.setPressed(false);
		upperRightIcon.setPressed(false);
		lowerLeftIcon.setPressed(false);
		upperLeftIcon.setPressed(false);
	}

	/**
	 * Rebuilds the whole layout from the view size and the given scroll offset, and stores that
	 * offset in the static originalRadiusOffset for later size changes.
	 */
	public void setCurveRadius(int radiusOffset) {

		originalRadiusOffset = radiusOffset;

		// For a 480x800 view: 0.958 * 800 = 766.4 and padding 33.6, so outer = (766.4 - 33.6) / 2
		// / 0.135 + 33.6, about 2747, and inner is 2005, a band 742 px thick.
		double actualScreenWidth = 0.958 * viewHeight;

		int outerVertical = (int) ((actualScreenWidth - viewHeight * PADDING_RATIO) / 2 / RADIUS_RATIO + (viewHeight * PADDING_RATIO));

		outerRadius = outerVertical;
		innerRadius = ((int) (outerVertical * 0.73));
		
		if (outerRadius != innerRadius) {
			radiusGap = outerRadius - innerRadius;
		}

		// Angle at which the outer circle meets the view's sides: asin(240 / 2747) is about 5.01
		// degrees, and the 0.1 taken off keeps the band just inside the view.
		arcAngle = (float) (180 * Math.asin((double) (viewWidth / 2) / outerRadius) / Math.PI);
		arcAngle -= .1f;

		rowHeight = (int) Translator.dpToPixels(benchmarkRowHeight, xDpi);

		itemCount = items.length;
		// Ten rows of 60 px give 540; an empty list gives -60, which is raised to 0.
		maxOffset = (itemCount - 1) * rowHeight;
		if (maxOffset < 0) {
			maxOffset = 0;
		}
		
		this.radiusOffset = radiusOffset;

		updateGeometry();

		// Row i's outer edge is at outerRadius - i*rowHeight before the offset, so row 0 starts at
		// the band's outer edge.
		for (int i = 0; i < itemCount; i++) {
			CurveItem item = items[i];
			item.setIndex(i);
			item.setRadius(outerRadius - rowHeight * i);
			item.setArcAngle(arcAngle); 
			item.setPaint(paint);
			item.setTextPath(textPath);
			item.setViewSize(new PointF(viewWidth, viewHeight));
			item.setOuterRadius(outerRadius);
			item.setInnerRadius(innerRadius);
			item.setRowHeight(rowHeight);
			item.setMaxOffset(maxOffset);
			item.setRadiusOffset(this.radiusOffset);
			item.setCenter(centerX, centerY);
			item.setXDpi(xDpi);
		}

		// scroll so that the selected item lies in the middle of the curve
		if ((selectedIndex >= 0) && (selectedIndex < itemCount)) {
			if (!items[selectedIndex].isInView()) {
				// Centers the selected row: with rowHeight 60, band 742 and row 20, 1200 - 371 +
				// 30 = 859 puts the row's middle at the band's middle.
				this.radiusOffset = (selectedIndex * rowHeight - (outerRadius - innerRadius) / 2 + rowHeight / 2);
				// If the last row's inner edge would sit outside innerRadius, leaving empty band
				// below it, the offset is lowered until that edge meets innerRadius.
				int bottomRadius = items[itemCount - 1].getRadius() + this.radiusOffset - rowHeight;
				if (bottomRadius > innerRadius) {
					this.radiusOffset = this.radiusOffset - bottomRadius + innerRadius;
				}
				for (int i = 0; i < itemCount; i++) {
					items[i].setRadiusOffset(this.radiusOffset);
				}
			}
		}

		// Icon size and assets are pushed after updateGeometry, so they use the size layoutIcons
		// may have chosen.
		lowerRightIcon.setSize(iconSize);
		lowerRightIcon.setAssetManager(assetManager);

		upperRightIcon.setSize(iconSize);
		upperRightIcon.setAssetManager(assetManager);

		lowerLeftIcon.setSize(iconSize);
		lowerLeftIcon.setAssetManager(assetManager);

		upperLeftIcon.setSize(iconSize);
		upperLeftIcon.setAssetManager(assetManager);
	}

	/**
	 * Lays out with an offset of at least (visRows + 1) * maxRowHeight - rowHeight when that is
	 * positive: 3 rows, max 60 and row 50 give 190. Because setCurveRadius stores its argument, a
	 * raised value persists.
	 */
	public void setRadiusForRows(int visRows, int rowHeight, int maxRowHeight) {
		int minOffset = (visRows + 1) * maxRowHeight - rowHeight;

		if (minOffset > 0) {
			if (originalRadiusOffset < minOffset) {
				setCurveRadius(minOffset);
			} else {
				setCurveRadius(originalRadiusOffset);
			}
		} else
			setCurveRadius(0);
	}

	/**
	 * Lays out a new item list and scrolls so that the given row is the first in the band, as far
	 * as the list allows.
	 */
	public void moveToPosition(int position) {
		// The first layout refreshes itemCount, rowHeight and maxOffset for the current list, so
		// the clamp uses the right limits before the final layout.
		setCurveRadius(0);
		radiusOffset = position * rowHeight;
		clampOffset();
		setCurveRadius(radiusOffset);
	}

	/**
	 * With redraw false only the flags are cleared, and the rows keep their squeeze state.
	 */
	public void endSqueeze(boolean redraw) {
		multiTouch = false;
		squeezing = false;
		if (redraw) {
			clearSqueezeRange();
			redraw();
		}
	}

	/**
	 * Clears all pressed states, then tests lower-right, upper-right, lower-left and upper-left in
	 * that order; the first enabled icon that contains the point wins. With its delay flag on, the
	 * callback is posted; otherwise it runs during this down event.
	 */
	protected boolean handleIconTouch(float x, float y) {
		PointF downPoint = new PointF(x, y);
		
		lowerRightIcon.setPressed(false);
		upperRightIcon.setPressed(false);
		lowerLeftIcon.setPressed(false);
		upperLeftIcon.setPressed(false);

		if (lowerRightIcon.contains(downPoint) && lowerRightIcon.isEnabled()) {
			lowerRightIcon.setPressed(true);
			if (delayLowerRight) {
				iconCorner = IconCorner.LOWER_RIGHT;
				// The pressed state is drawn first (setIconPressed redraws). iconCorner records
				// which corner fireIconClick dispatches to after 60 ms.
				handler.postDelayed(delayedIconRunnable, 60);
			} else {
				touchListener.onLowerRightIcon(this);
			}
			return true;
		} else if (upperRightIcon.contains(downPoint) && upperRightIcon.isEnabled()) {
			upperRightIcon.setPressed(true);
			if (delayUpperRight) {
				iconCorner = IconCorner.UPPER_RIGHT;
				handler.postDelayed(delayedIconRunnable, 60);
			} else {
				touchListener.onUpperRightIcon(this);
			}
			return true;
		} else if (lowerLeftIcon.contains(downPoint) && lowerLeftIcon.isEnabled()) {
			lowerLeftIcon.setPressed(true);

			if (delayLowerLeft) {
				iconCorner = IconCorner.LOWER_LEFT;
				handler.postDelayed(delayedIconRunnable, 60);
			} else {
				touchListener.onLowerLeftIcon(this);
			}
			return true;
		} else if (upperLeftIcon.contains(downPoint) && upperLeftIcon.isEnabled()) {
			upperLeftIcon.setPressed(true);
			if (delayUpperLeft) {
				iconCorner = IconCorner.UPPER_LEFT;
				handler.postDelayed(delayedIconRunnable, 60);
			} else {
				touchListener.onUpperLeftIcon(this);
			}
			return true;
		}
		return false;
	}

	/**
	 * True only while firstTapPending, when now comes within DOUBLE_TAP_TIMEOUT of second and lies
	 * within the squared slop of first: with a 100 px slop, offsets (60, 70) give 8500, under
	 * 10000.
	 */
	protected boolean isDoubleTap(MotionEvent first, MotionEvent second, MotionEvent now) {
		if (firstTapPending) {
			if ((now.getEventTime() - second.getEventTime()) <= DOUBLE_TAP_TIMEOUT) {
				int deltaX = (int) first.getX() - (int) now.getX();
				int deltaY = (int) first.getY() - (int) now.getY();
				return ((deltaX * deltaX + deltaY * deltaY) < doubleTapTouchSlopSq);
			}
		}
		return false;
	}

	/**
	 * Returns new points reflected across the view's vertical center; y is unchanged.
	 */
	protected PointF[] mirrorPoints(PointF points[]) {
		int totalPoints = points.length;
		PointF mirrored[] = new PointF[totalPoints];
		for (int i = 0; i < totalPoints; i++) {
			mirrored[i] = new PointF();
			mirrored[i].x = (viewWidth - points[i].x);
			mirrored[i].y = (points[i].y);
		}
		return mirrored;
	}

	/**
	 * A touch slop of 16 becomes 256, so a move of (10, 12), squared 244, still counts as a tap.
	 */
	protected void initTouchSlop() {
		initialized = true;

		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		final int touchSlop = configuration.getScaledTouchSlop();
		final int doubleTapSlop = configuration.getScaledDoubleTapSlop();
		final int doubleTapTouchSlop = configuration.getScaledDoubleTapSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		touchSlopSq = touchSlop * touchSlop;
		doubleTapSlopSq = doubleTapSlop * doubleTapSlop;
		doubleTapTouchSlopSq = doubleTapTouchSlop * doubleTapTouchSlop;
	}

	/**
	 * Reached from ACTION_CANCEL after onTouchEvent has obtained a tracker, so velocityTracker is
	 * non-null there. It also drops the fling scroller.
	 */
	protected void releaseTouchState() {
		velocityTracker.recycle();
		velocityTracker = null;
		touchMoved = false;
		touchDown = false;
		tapWithinSlop = false;
		firstTapPending = false;
		if (rotationFlag) {
			rotationFlag = !rotationFlag;
		}
		flingScroller = null;
	}

	/**
	 * Clears the same gesture flags as releaseTouchState but keeps the tracker and scroller; used
	 * when a second finger lands.
	 */
	protected void resetTouchFlags() {
		touchMoved = false;
		tapWithinSlop = false;
		firstTapPending = false;

		if (rotationFlag) {
			rotationFlag = !rotationFlag;
		}
	}

	/**
	 * Builds the band and mask paths from the radii and arc angle. It must run after
	 * setCurveRadius sets them and before layoutIcons, which needs slope and the corners.
	 */
	protected void updateGeometry() {
		this.centerX = viewWidth / 2;
		// centerY is one outer radius below viewTop, so the top of the outer circle touches
		// viewTop.
		this.centerY = viewTop + outerRadius;
		// The inner arc runs in the opposite direction, so its first point pairs with the outer
		// arc's last point on the same side.
		float pointsOuterArc[] = Translator.arcBezierPoints(outerRadius, 90f - arcAngle, 90f + arcAngle, centerX, centerY);
		float pointsInnerArc[] = Translator.arcBezierPoints(innerRadius, 90f + arcAngle, 90f - arcAngle, centerX, centerY);

		// outerPath covers everything above the outer arc up to the view's top.
		outerPath = new Path();
		outerPath.moveTo(pointsOuterArc[0], pointsOuterArc[1]);
		outerPath.cubicTo(pointsOuterArc[2], pointsOuterArc[3], 
				pointsOuterArc[4], pointsOuterArc[5], 
				pointsOuterArc[6], pointsOuterArc[7]);

		outerPath.lineTo(viewWidth, pointsOuterArc[7]);
		outerPath.lineTo(viewWidth, 0);
		outerPath.lineTo(0, 0);
		outerPath.lineTo(0, pointsOuterArc[1]);
		outerPath.close();

		outerStart.x = pointsOuterArc[0];
		outerStart.y = pointsOuterArc[1];

		outerEnd.x = pointsOuterArc[6];
		outerEnd.y = pointsOuterArc[7];

		// leftPath covers the area left of the band's left edge down to the bottom of the view.
		leftPath = new Path();
		leftPath.moveTo(pointsOuterArc[0], pointsOuterArc[1]);
		leftPath.lineTo(pointsInnerArc[6], pointsInnerArc[7]);
		leftPath.lineTo(pointsInnerArc[6], viewHeight);
		leftPath.lineTo(0, viewHeight);
		leftPath.lineTo(0, pointsOuterArc[1]);
		leftPath.close();

		// rightPath is the mirror region on the right; it joins outerEnd and innerStart to the
		// view's right side.
		rightPath = new Path();
		rightPath.moveTo(pointsOuterArc[6], pointsOuterArc[7]);
		rightPath.lineTo(pointsInnerArc[0], pointsInnerArc[1]);
		rightPath.lineTo(pointsInnerArc[0], viewHeight);
		rightPath.lineTo(viewWidth, viewHeight);
		rightPath.lineTo(viewWidth, pointsOuterArc[7]);
		rightPath.close();

		// innerPath covers the area below the inner arc between its end points.
		innerPath = new Path();
		innerPath.moveTo(pointsInnerArc[0], pointsInnerArc[1]);
		innerPath.cubicTo(pointsInnerArc[2], pointsInnerArc[3], 
				pointsInnerArc[4], pointsInnerArc[5], 
				pointsInnerArc[6], pointsInnerArc[7]);
		innerPath.lineTo(pointsInnerArc[6], viewHeight);
		innerPath.lineTo(pointsInnerArc[0], viewHeight);
		innerPath.close();

		// curvePath outlines the band: the outer arc, across the right edge, then the inner arc
		// back.
		curvePath = new Path();
		curvePath.moveTo(pointsOuterArc[0], pointsOuterArc[1]);
		curvePath.cubicTo(pointsOuterArc[2], pointsOuterArc[3], 
				pointsOuterArc[4], pointsOuterArc[5], 
				pointsOuterArc[6], pointsOuterArc[7]);

		curvePath.lineTo(pointsInnerArc[0], pointsInnerArc[1]);
		curvePath.cubicTo(pointsInnerArc[2], pointsInnerArc[3], 
				pointsInnerArc[4], pointsInnerArc[5], 
				pointsInnerArc[6], pointsInnerArc[7]);
		innerPath.close();

		innerEnd.x = pointsInnerArc[6];
		innerEnd.y = pointsInnerArc[7];

		innerStart.x = pointsInnerArc[0];
		innerStart.y = pointsInnerArc[1];

		// Needs outerEnd and innerStart set just above.
		slope = (outerEnd.y - innerStart.y) / (outerEnd.x - innerStart.x);

		layoutIcons();
	}

	public void redraw() {
		invalidate();
	}

	/**
	 * Keeps radiusOffset within 0..maxOffset; drags, selection and moveToPosition rely on it.
	 */
	protected void clampOffset() {
		if (radiusOffset < 0) {
			radiusOffset = 0;
		} else if (radiusOffset > maxOffset) {
			radiusOffset = maxOffset;
		}
	}

	public int getIconSize() {
		return iconSize;
	}


	/**
	 * One row less, never below 0: 130 with 60 px rows gives 70, and 50 gives 0.
	 */
	public int getNextRadiusOffset() {
		return (radiusOffset > rowHeight) ? radiusOffset - rowHeight : 0;
	}

	public int getRadiusGap() {
		return radiusGap;
	}

	public int getRadiusOffset() {
		return radiusOffset;
	}

	public int getRowHeight() {
		return rowHeight;
	}


	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Every drawing step is inside this try, so an exception silently ends the frame early.
		try {
		super.onDraw(canvas);

		// The background grey matches the mask paths drawn later.
		canvas.drawRGB(220, 220, 220); 
		paint.reset();
		paint.setAntiAlias(true);
		paint.setTypeface(Translator.typeface);
		paint.setStyle(Paint.Style.FILL);
		paint.setARGB(255, Translator.curveColor[0], Translator.curveColor[1], Translator.curveColor[2]);
		canvas.drawPath(curvePath, paint); 

		computeVisibleRange();


		// Set if a type-1 row is drawn this frame; startFling and drags then skip clearing the
		// selection.
		curveItemDrawn = false;
		for (int i = visibleStart; i <= visibleEnd; i++) {
			CurveItem item = items[i];
			item.setRadiusOffset(radiusOffset); 
			if (item.getType() == STATE_ONE) {
				((HeadItem) item).draw(canvas);
				curveItemDrawn = true;
			} else if (item.getType() == 2) {
				((AccountListItem) item).draw(canvas);
			} else if (item.getType() == 3) {
				((CurveItem2) item).draw(canvas);
			} else if (item.getType() == 8) {
				((FileItem) item).draw(canvas);
			} else if (item.getType() == 7) {
				((DotItem) item).draw(canvas);
			} else if (item.getType() == 9) {
				((ArcItem) item).draw(canvas);
			} else if (item.getType() == 10) {
				((GlowItem) item).draw(canvas);
			} else if (item.getType() == 11) {
				((AudioItem) item).draw(canvas);
			} else if (item.getType() == 12) {
				((AttachmentItem) item).draw(canvas);
			} else if (item.getType() == 4) {
				((ContactItem) item).draw(canvas);
			} else if (item.getType() == 5) {
				((ClickItem) item).draw(canvas);
			} else if (item.getType() == 6) {
				((ContactItem) item).draw(canvas);
			}
		}

		// The mask paths hide any part of a row drawn outside the band.
		paint.setStyle(Paint.Style.FILL);

		paint.setARGB(255, 220, 220, 220);

		canvas.drawPath(outerPath, paint);


		canvas.drawPath(leftPath, paint);


		canvas.drawPath(rightPath, paint);


		canvas.drawPath(innerPath, paint);


		if (scrolling) {
			drawScrollLines(canvas);
		}
		// The title follows an arc 1.65% of the view height outside the outer radius, 13 px for an
		// 800 px view.
		float textPoints[] = Translator.arcBezierPoints(outerRadius + (int) (0.0165 * viewHeight), 90f - arcAngle, 90f + arcAngle, centerX, centerY);

		textPath.reset();
		textPath.moveTo(textPoints[0], textPoints[1]);
		textPath.cubicTo(textPoints[2], textPoints[3], textPoints[4], textPoints[5], textPoints[6], textPoints[7]);


		paint.reset();
		paint.setAntiAlias(true);
		paint.setTypeface(Translator.typeface);
		paint.setARGB(255, 50, 50, 50);
		// Title size is 3.3% of the height, and fitTextToArc shortens the title to the arc.
		paint.setTextSize((int) (0.033 * viewHeight));
		paint.setTextAlign(Paint.Align.CENTER);
		String text = Translator.fitTextToArc(curveTitle, paint, outerRadius, arcAngle, arcAngle);
		canvas.drawTextOnPath(text, textPath, 0, 0, paint);

		// Icons come last, so the masks never hide them.
		lowerRightIcon.draw(canvas);
		upperRightIcon.draw(canvas);
		lowerLeftIcon.draw(canvas);
		upperLeftIcon.draw(canvas);
		} catch (Exception e) {}
	}

	/**
	 * Geometry depends only on width, height and top, so each size change relays out with the
	 * stored offset.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		viewWidth = w;
		viewHeight = h;
		viewLeft = getLeft();
		// The band starts 5.5% of the height below the view's top: 44 px for 800.
		viewTop = getTop() + (int) (viewHeight * Y_OFFSET_RATIO);

		setCurveRadius(originalRadiusOffset);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While checkingProgress is set every touch is consumed without effect.
		if (checkingProgress) {
			return true;
		}

		int action = event.getAction();

		// The tracker is obtained lazily and fed every event; ACTION_UP and ACTION_CANCEL recycle
		// it.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		int actionCode = action & MotionEvent.ACTION_MASK;
		// Index of the pointer that triggered a pointer-down or pointer-up.
		int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		int pointerId = event.getPointerId(pointerIndex);

		float x = event.getX();
		float y = event.getY();

		// When only one finger remains outside a move and no squeeze is running, multi-touch mode
		// ends and a half-formed squeeze is cleared.
		if (event.getPointerCount() < 2 && actionCode != MotionEvent.ACTION_MOVE && !squeezing) {
			if (multiTouch) {
				if (squeezeStart >= 0 && squeezeEnd >= 0 && squeezeStart != squeezeEnd) {
					clearSqueezeRange();
					redraw();
				}
			}
			multiTouch = false;
		}

		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Icons are tested first, so a press on an icon never starts a drag.
			if (handleIconTouch(x, y)) {
				setIconPressed(true);
				break;
			}
			if (rotating || squeezing) {
				break;
			}
			beginTouch(event, x, y);
			break;
		case MotionEvent.ACTION_UP:
			// Releasing an icon only clears its pressed look; the click itself was handled on
			// down.
			if (iconPressed) {
				setIconPressed(false);
				break;
			}
			// A rotation ends on release, and every row's angle returns to 0.
			if (rotating) {
				// Only a rotation held at its limit is reported. Negative rotations go to
				// onRowDraggedLeft, positive ones to onRowDraggedRight. Either way, the rows
				// spring back.
				if (rotationClamped) {
					if (rotateNegative) {
						touchListener.onRowDraggedLeft(this, touchedIndex);
					} else {
						touchListener.onRowDraggedRight(this, touchedIndex);
					}
				}
				rotating = false;
				resetItemRotations();
				redraw();
				break;
			}
			// Movement is measured from the down point, not from the last move.
			float movedX = x - downX;
			float movedY = y - downY;
			if (!multiTouch & !squeezing) {
				// A release outside the wedge only hides the scroll lines.
				boolean inArc = isTouchInArc(x, y);
				if (!inArc) {
					if (scrolling) {
						scrolling = false;
						redraw();
					}
					break;
				}

				touchDown = false;
				MotionEvent obtainedEvent = MotionEvent.obtain(event);
				// Only gestures that left the touch slop can fling or snap back.
				boolean bigMove = !tapWithinSlop;
				if (bigMove) {
					final VelocityTracker velocityTracker = this.velocityTracker;
					int startingPointerId = event.getPointerId(0);
					// Pixels per second for the first pointer, capped at the system maximum.
					velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
					final float yVelocity = velocityTracker.getYVelocity(startingPointerId);
					final float xVelocity = velocityTracker.getXVelocity(startingPointerId);

					// A fling needs a mostly vertical gesture: a 90 px rise with 20 px sideways
					// qualifies, while 40 px sideways does not.
					if (Math.abs(movedY) > Math.abs(movedX) * 3) {
						if (touchInArc) {
							if (isTouchInArc(x, y)) {
								if (Math.abs(yVelocity) > minFlingVelocity) {
									flingScroller = new FlingScroller(xDpi, x, y, xVelocity, yVelocity, maxOffset, radiusOffset);
									flingDistance = flingScroller.getDistance();
									flingVelocity = flingScroller.getVelocity();
									// Duration is the scroller's velocity divided by 60; flingUp
									// is true when the finger moved upward.
									flingDurationMs = (long) (flingVelocity / 60);
									flingUp = (yVelocity < 0);
									startFling();
								} else {
									startSnapBack();
								}
							} else {
								startSnapBack();
							}
						} else {
							startSnapBack();
						}
					} else if (scrolling) {
						// A non-vertical gesture that had begun scrolling snaps back; one that
						// never scrolled ends here.
						startSnapBack();
					}
				}
				// The latest up event is kept as a copy, replacing and recycling the previous one.
				if (upEvent != null) {
					upEvent.recycle();
				}
				upEvent = obtainedEvent;
				if (velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}
				break;
			}
			// At an edge squeeze the listener gets the row range, and squeezing stays set;
			// otherwise the squeeze is cleared now.
			if (squeezeAtEdge) {
				touchListener.onRowsSqueezed(this, squeezeStart, squeezeEnd);
			} else {
				endSqueeze(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Multi-touch moves only drive squeezing; rotation and scrolling are skipped.
			if (multiTouch) {
				if (!allowSqueeze) {
					break;
				}
				// The current point must lie vertically between the two recorded fingers for the
				// squeeze to continue.
				boolean collinear = isNearlyCollinear(pointer0X, pointer0Y, pointer1X, pointer1Y, x, y);
				squeezeAtEdge = false;
				// A squeeze starts once both fingers resolve to different rows.
				if (collinear && !squeezing) {
					squeezeStart = findItemIndex(pointer0X, pointer0Y, true, 0);
					squeezeEnd = findItemIndex(pointer1X, pointer1Y, true, 1);
					if ((squeezeStart >= 0 && squeezeEnd >= 0) && (squeezeStart != squeezeEnd) && collinear) {
						squeezing = true;
					}

					prevPointer0Y = pointer0Y;
					prevPointer1Y = pointer1Y;
				}
				if (squeezing && collinear) {
					// looseRange is the pixel span between the end rows, 180 for rows 2 to 5 at 60
					// px; the row-count difference, 3 here, serves as a dead zone in pixels.
					float looseRange = (squeezeEnd - squeezeStart) * rowHeight;
					float additionalSqueezeAmt = squeezeEnd - squeezeStart;

					// This branch runs when the event's pointer id equals lowerPointerId and y has
					// risen past prevPointer1Y by the dead zone. squeezeAtEdge is set when twice
					// the travel is under the original finger gap.
					if ((pointerId == lowerPointerId) && ((y + additionalSqueezeAmt) <= prevPointer1Y)) {
						boolean aboveSqueezed = (prevPointer1Y - y) * 2 < (pointer1Y - pointer0Y);
						if (aboveSqueezed) {
							squeezeAtEdge = true;
							aboveSqueezed = true;
						} else {
							aboveSqueezed = false;
						}
						// With fingers at 100 and 400 and y 340: factor = 240 * 180 / 300 = 144,
						// rowSpacing = (180 * 60 / 300) / 3 = 12.
						float factor = ((y - pointer0Y) * looseRange) / (pointer1Y - pointer0Y);
						float rowSpacing = ((looseRange * (prevPointer1Y - y) / (pointer1Y - pointer0Y)) / (squeezeEnd - squeezeStart));
						updateSqueezeRange(factor, rowSpacing, aboveSqueezed);
						prevPointer0Y = y;
					} else if (y >= prevPointer0Y + additionalSqueezeAmt) {
						// This is the mirror case, for y at least the dead zone below
						// prevPointer0Y, with the same half-gap test for squeezeAtEdge.
						boolean aboveSqueezed = (y - prevPointer0Y) * 2 < (pointer1Y - pointer0Y);
						if (aboveSqueezed) { 
							squeezeAtEdge = true;
							aboveSqueezed = true;
						}
						float factor = (prevPointer0Y - pointer0Y) * looseRange / (pointer1Y - pointer0Y);
						float rowSpacing = ((looseRange * (y - prevPointer0Y) / (pointer1Y - pointer0Y)) / (squeezeEnd - squeezeStart));
						updateSqueezeRange(factor, rowSpacing, aboveSqueezed);
						prevPointer1Y = y;
					}
					redraw();
				}

				break;
			}
			// Sliding off every icon cancels the press, so lifting then fires nothing further.
			if (iconPressed) {
				PointF point = new PointF(x, y);
				if (!lowerRightIcon.contains(point) && !upperRightIcon.contains(point) && !lowerLeftIcon.contains(point)
						&& !upperLeftIcon.contains(point)) {
					setIconPressed(false);
				}
				break;
			}
			// A move that began outside the wedge restarts the gesture here, so sliding into the
			// band can start a drag, but not a tap.
			if (!touchInArc) { 
				if (!rotating && !squeezing) {
					beginTouch(event, x, y);
					tapWithinSlop = false;
				}
				break;
			}
			// dragX and dragY run from the last scroll step; dx and dy run from the down point.
			float dragX = prevX - x;
			float dragY = prevY - y;
			int dx = (int) (x - downX);
			int dy = (int) (y - downY);

			boolean moved;
			// The first move must pass the squared touch slop; after that any 1 px change counts.
			if (tapWithinSlop) {
				moved = ((dx * dx + dy * dy) > touchSlopSq);
				if (moved) {
					tapWithinSlop = false;
				}
			} else {
				moved = (Math.abs(dragX) >= PIXEL) || (Math.abs(dragY) >= PIXEL);
			}
			if (moved) {
				// The first real movement cancels a pending long press.
				if (longPressPending && !rotating && !squeezing) {
					longPressPending = false;
					if (!curveItemDrawn) {
						selectItemAt(false);
					}
				}
				// mostly vertical drag scrolls, mostly horizontal drag rotates
				if (Math.abs(dragY) > Math.abs(dragX) * 3 && Math.abs(dragY) > MIN_SCROLL_DRAG) {
					if (touchInArc) {
						if (isTouchInArc(x, y)) {
							if ((!rotating) && (!squeezing)) {
								handler.removeCallbacks(tapRunnable);
								scrolling = true;
								// An upward move raises the offset: 120 with a 30 px rise gives
								// 150, clamped, then saved as the new start.
								radiusOffset = (int) (dragStartOffset + dragY);
								clampOffset();
								redraw();
								dragStartOffset = radiusOffset;
								prevX = x;
								prevY = y;
							}
						}
					}
				} else {
					// Sideways drags rotate only when dx exceeds three times dy, rotation is
					// allowed, and no squeeze is running.
					if (Math.abs(dragX) > Math.abs(dragY) * 3 && (!squeezing) && allowRotate) {
						// The angle is the change in the finger's angle since touch-down, so rows
						// turn with the finger.
						double rotationAngle = touchAngle(x, y) - touchAngle(downX, downY);
						rotationClamped = false;
						if (rotationAngle < 0) {
							rotateNegative = true;
						} else {
							rotateNegative = false;
						}
						// The angle is held at ±arcAngle: a 7 degree swing with arcAngle 5 becomes
						// 5 with rotationClamped set, and only clamped rotations reach the
						// listener on release.
						if (rotationAngle > arcAngle) {
							rotationAngle = arcAngle;
							rotationClamped = true;
						} else if (rotationAngle < -arcAngle) {
							rotationAngle = -arcAngle;
							rotationClamped = true;
						}

						// Rotation mode starts only if some row lies under both the down point and
						// the current point.
						if (rotateItems(rotationAngle, downX, downY, x, y)) {
							rotating = true;
							redraw();
						}
					}
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture drops the tracker, the gesture flags and the scroller.
			releaseTouchState();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Two-finger handling needs both allowRotate and allowSqueeze, with no rotation or
			// squeeze already running.
			if (!allowRotate || !allowSqueeze || rotating || squeezing) {
				break;
			}
			// Only the arrival of exactly the second finger starts a squeeze; a third finger is
			// ignored.
			if (event.getPointerCount() == 2) {
				multiTouch = true;
				pointer1X = event.getX(1);
				pointer1Y = event.getY(1);
				pointer0X = event.getX(0);
				pointer0Y = event.getY(0);
				lowerPointerId = 0;
				// keep pointer 0 as the upper one
				if (pointer1Y < pointer0Y) {
					float temp = pointer1Y;
					pointer1Y = pointer0Y;
					pointer0Y = temp;
					temp = pointer1X;
					pointer1X = pointer0X;
					pointer0X = temp;
					lowerPointerId = 1;
				}
				// The ends are marked squeezed with zero offset right away, but squeezing itself
				// waits for a collinear move.
				squeezeStart = findItemIndex(pointer0X, pointer0Y, true, 0);
				squeezeEnd = findItemIndex(pointer1X, pointer1Y, true, 1);

				boolean inBounds = (squeezeStart >= 0) && (squeezeEnd >= 0);
				if (inBounds && (squeezeStart != squeezeEnd)) {
					items[squeezeStart].setHighlighted(false);
					items[squeezeStart].setSqueezeOffset(0);
					items[squeezeStart].setSqueezed(true);

					squeezeEnd = findItemIndex(pointer1X, pointer1Y, true, 1);
					items[squeezeEnd].setHighlighted(false);
					items[squeezeEnd].setSqueezeOffset(0);
					items[squeezeEnd].setSqueezed(true);
					redraw();
				}
				// Clears the single-finger tap flags so the second finger cannot end in a tap.
				resetTouchFlags();
			}
			break;
		}
		// Every event is consumed, so touches never reach parent views.
		return true;
	}

	/**
	 * With this off, a row tap still selects the row but does not notify the listener.
	 */
	public void setAllowFireTapEvent(boolean allowTap) {
		this.allowTapEvent = allowTap;
	}

	/**
	 * Two-finger squeezes need this as well as setAllowSqueeze.
	 */
	public void setAllowRotate(boolean allowRotate) {
		this.allowRotate = allowRotate;
	}

	public void setAllowSqueeze(boolean allowSqueeze) {
		this.allowSqueeze = allowSqueeze;
	}

	public void setAssetManager(AssetManager assets) {
		this.assetManager = assets;
	}

	/**
	 * Read as dp, and converted to pixels only in setCurveRadius.
	 */
	public void setBenchmarkCurveRowHeight(int rowHeight) {
		this.benchmarkRowHeight = rowHeight;
	}

	/**
	 * While true, onTouchEvent ignores all input.
	 */
	public void setCheckingProgress(boolean checkingProgress) {
		this.checkingProgress = checkingProgress;
	}

	/**
	 * Both row height and scroll-line width depend on this, so set it before any layout call.
	 */
	public void setCurrentXDpi(float dpi) {
		this.xDpi = dpi;
	}

	public void setCurveViewTitle(String title) {
		this.curveTitle = title;
	}

	/**
	 * When a delay flag is off, that corner's callback runs directly on the down event.
	 */
	public void setDelayLowerIconLeftEvent(boolean delayLowerIconLeftEvent) {
		this.delayLowerLeft = delayLowerIconLeftEvent;
	}

	public void setDelayLowerIconRightEvent(boolean delayLowerIconRightEvent) {
		this.delayLowerRight = delayLowerIconRightEvent;
	}

	public void setDelayUpperIconLeftEvent(boolean delayUpperIconLeftEvent) {
		this.delayUpperLeft = delayUpperIconLeftEvent;
	}

	public void setDelayUpperIconRightEvent(boolean delayUpperIconRightEvent) {
		this.delayUpperRight = delayUpperIconRightEvent;
	}

	/**
	 * An unsupported size makes layoutIcons choose one automatically.
	 */
	public void setIconSize(int icoSize) {
		this.iconSize = icoSize;
	}

	/**
	 * itemCount and row geometry are refreshed only by setCurveRadius, so call setCurveRadius,
	 * setRadiusForRows or moveToPosition after replacing the list.
	 */
	public void setItemList(CurveItem items[]) {
		this.items = items;
	}

	public void setLowerIconLeftName(String iconName) {
		lowerLeftIcon.setIconName(iconName);
	}

	public void setLowerIconRightName(String iconName) {
		lowerRightIcon.setIconName(iconName);
	}

	public void setOnTouchCurveListener(CurveViewListener touchListener) {
		this.touchListener = touchListener;
	}

	/**
	 * Static, so this affects every instance; it is used at the next size change or
	 * setRadiusForRows.
	 */
	public void setOrigRadiusOffset(int originalRadiusOffset) {
		CurveView.originalRadiusOffset = originalRadiusOffset;
	}

	/**
	 * Used by the next setCurveRadius to scroll the row into view; it neither redraws nor flags
	 * the row.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public void setUpperIconLeftName(String iconName) {
		upperLeftIcon.setIconName(iconName);
	}

	public void setUpperIconRightName(String iconName) {
		upperRightIcon.setIconName(iconName);
	}

}
