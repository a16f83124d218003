package com.selvitro.tat.touchembroideryfree.scene.control;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;

import java.util.Locale;

/**
 * The linear slider lies along a line in any direction,
 * with an arbitrary list of selectable values. It allows a number to be
 * written to the screen that would otherwise require a keyboard unit to
 * be drawn. Updates are passed to the onValueChanged() method, with the updated
 * values. On touch up/cancel, the onRelease() method is performed.
 * MultiSliders have a default range of 0.0 to 1000
 */

public abstract class MultiSlider extends SceneNode {
	/**
	 * The endpoints are stored relative to the node's top left, so the line moves with the node.
	 */
	private final double startOffsetX, startOffsetY, endOffsetX, endOffsetY;
	private Paint stemPaint, textPaint, haloPaint, backgroundPaint;
	private double[] values;
	private boolean dragging;
	/**
	 * The range is stored as a minimum and a span, not a maximum. The default is 0 to 1000.
	 */
	private double rangeMin = 0.0, rangeSpan = 1000.0;

	private int activeIndex = -1;
	private CharSequence label;
	private final double cellSize;

	public MultiSlider(int label, SceneView view, double startX, double startY,
			double endX, double endY) {
		this(view, startX, startY, endX, endY,
				view.getTextResource(label), view.getCellDim());
	}
	
	/**
	 * The line starts at the centre of cell (cellX, cellY) and extends by (dx, dy) pixels. With 64
	 * px cells, cell (1, 2) starts at (96, 160).
	 */
	public MultiSlider(int label, SceneView view, double dx, double dy, int cellX, int cellY) {
		this(view, dx, dy, view.getTextResource(label), cellX, cellY, view.getCellDim());
	}

	public MultiSlider(SceneView view, double startX, double startY,
			double endX, double endY) {
		this(view, startX, startY, endX, endY, null, view.getCellDim());
	}

	private MultiSlider(SceneView view, double startX, double startY,
			double endX, double endY, CharSequence label, double cellSize) {
		// Half a cell of padding on each side leaves room for the halo at either end.
		super(view, (float) (Math.min(startX, endX) - cellSize / 2),
				(float) (Math.min(startY, endY) - cellSize / 2),
				(float) (Math.max(startX, endX) + cellSize / 2),
				(float) (Math.max(startY, endY) + cellSize / 2));
		this.label = label;
		this.endOffsetX = endX - getLeft();
		this.endOffsetY = endY - getTop();
		this.startOffsetX = startX - getLeft();
		this.startOffsetY = startY - getTop();
		this.cellSize = cellSize;

		initPaint();
	}
	
	private MultiSlider(SceneView view, double dx, double dy,
			CharSequence label, int cellX, int cellY, double cellSize) {
		this(view, cellX * cellSize + cellSize / 2, 
				cellY * cellSize + cellSize / 2, 
				dx, dy, label, cellSize, true);
	}
	
	/**
	 * relative only keeps this signature apart from the absolute-endpoint constructor. Its value
	 * is never read.
	 */
	private MultiSlider(SceneView view, double x, double y, 
			double dx, double dy, CharSequence label, double cellSize, boolean relative) {
		this(view, x, y, x+dx, y+dy, label, cellSize);
	}

	/**
	 * Fetches the x position of the starting point of the slider line
	 * 
	 * @return the x value of the starting point of the slider line
	 */
	private double startX() {
		return getLeft() + startOffsetX;
	}

	/**
	 * Fetches the y position of the starting point of the slider line
	 * 
	 * @return the y value of the starting point of the slider line
	 */
	private double startY() {
		return getTop() + startOffsetY;
	}

	/**
	 * Fetches the x position of the ending point of the slider line
	 * 
	 * @return the x value of the ending point of the slider line
	 */
	private double endX() {
		return getLeft() + endOffsetX;
	}

	/**
	 * Fetches the y position of the ending point of the slider line
	 * 
	 * @return the y value of the ending point of the slider line
	 */
	private double endY() {
		return getTop() + endOffsetY;
	}

	/**
	 * Initialize the paint fields for the class
	 */
	private void initPaint() {
		stemPaint = new Paint();
		textPaint = new Paint();
		Paint boundingPaint = new Paint();
		haloPaint = new Paint();

		stemPaint.setColor(Color.CYAN);
		stemPaint.setStrokeWidth(3.0f);
		textPaint.setColor(Color.GRAY);
		textPaint.setTextSize(getSceneView().getTextSize());
		boundingPaint.setColor(Color.LTGRAY);
		boundingPaint.setTextSize(getSceneView().getTextSize());
		haloPaint.setColor(Color.GRAY);
		haloPaint.setAlpha(136);

		backgroundPaint = new Paint();
		backgroundPaint.setColor(Color.WHITE);
	}

	/**
	 * Checks to see if the slider is currently in an active state
	 * 
	 * @return whether or not the slider is active
	 */
	private boolean isDragging() {
		return dragging;
	}

	/**
	 * Formats a value with three decimal places
	 * 
	 * @param val the value to be converted to a String
	 * @return the formatted String
	 */
	private String formatValue(double val) {
		// Locale.US keeps the decimal separator a dot on every device. 12.5 becomes "12.500".
		return String.format(Locale.US, "%.3f", val);
	}

	/**
	 * Reset the display to an empty state
	 */
	public void clearValues() {
		// Until addValue is called again, touches return 2 and are not handled.
		values = null;
	}

	/**
	 * Change the value of an active slider, but don't add a new slider to the scene
	 * 
	 * @param index which index slider value to edit
	 * @param value the double value of the new slider
	 */
	public void setValue(int index, double value) {
		// A null array or an out-of-range index is ignored. onValueChanged runs only after a
		// successful write.
		try {
			if (values == null) {
				return;
			}
			values[index] = value;
			onValueChanged(values, index);
		} catch(ArrayIndexOutOfBoundsException e) {
		}	
	}

	/**
	 * Called when the slider is first touched, before the nearest slider tab is chosen
	 * 
	 * @param values The array of values to be POTENTIALLY altered during the touch event.
	 */
	protected abstract void onDragStart(double[] values);

	/**
	 * Called when the value of a slider tab changes
	 * 
	 * @param values The array of slider values
	 * @param index The index of the changed value
	 */
	protected abstract void onValueChanged(double[] values, int index);

	/**
	 * Called when the slider is released. A quick tap (within 180ms) first calls this with tap set to true,
	 * then again with tap set to false
	 * 
	 * @param values The array of slider values
	 * @param tap whether the user made a tap event, rather than releasing the slider
	 */
	protected abstract void onRelease(double[] values, boolean tap);

	@Override
	public int onTouchMode(MotionEvent e) {

		// With no tabs, the event is returned with 2 and not processed.
		if (values == null)
			return 2;

		double aX = startX();
		double aY = startY();
		double bX = endX();
		double bY = endY();
		double pX = e.getX();
		double pY = e.getY();

		// find the nearest point on the line
		// this is the dot product of PA onto BA
		// |PA*BA| * |BA| = (PA*BA) * BA / (BA*BA) = t * BA
		double t = ((bX - aX) * (pX - aX) + (bY - aY) * (pY - aY))
				/ ((bX - aX) * (bX - aX) + (bY - aY) * (bY - aY));

		// Clamps touches beyond either end to the end itself.
		if(t > 1.0) t = 1.0;
		if(t < 0.0) t = 0.0;

		double fraction = t;
		// With the default range, t = 0.25 gives 250.
		double value = toValue(fraction);

		// onDragStart runs before the nearest tab is chosen, so the subclass may change the array
		// contents first. The down event itself then moves the chosen tab to the touch.
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			activeIndex = -1;
			dragging = true;
			onDragStart(values);

			// find the closest slider tab to the touch
			double minimumDistance = Double.POSITIVE_INFINITY;
			int len = values.length;
			for (int i = 0; i < len; i++) {
				double dist = Math.abs(value - values[i]);
				// The tab nearest by value wins. With the strict comparison, a tie keeps the lower
				// index.
				if (dist < minimumDistance) {
					minimumDistance = dist;
					activeIndex = i;
				}
			}

		} else if (e.getAction() == MotionEvent.ACTION_CANCEL
				|| e.getAction() == MotionEvent.ACTION_UP) {
			// A release within 180 ms calls onRelease twice, first with tap true and then with
			// false.
			dragging = false;
			if (e.getEventTime() - e.getDownTime() < 180) {
				onRelease(values, true);
			}
			onRelease(values, false);
			// Resetting to -1 makes the check below return, so the release position is never
			// written to a tab.
			activeIndex = -1;
			invalidate();
		}

		if(activeIndex == -1) return 0;
		
		// Modify the existing values array
		values[activeIndex] = value;
		onValueChanged(values, activeIndex);
		
		invalidate();
		return 0;
	}

	@Override
	public void onDraw(Canvas c) {
		c.drawRect(getLeft(), getTop(), getRight(), getBottom(), backgroundPaint);
		double aX = startX();
		double aY = startY();
		double bX = endX();
		double bY = endY();
		c.drawLine((float) aX, (float) aY, (float) bX, (float) bY, textPaint);

		if (values != null) {
			int len = values.length;
			float knobX, knobY;
			for (int i = 0; i < len; i++) {
				double fraction = toFraction(values[i]);

				knobX = (float) (((bX - aX) * fraction) + aX);
				knobY = (float) (((bY - aY) * fraction) + aY);

				c.drawLine((float) aX, (float) aY, knobX, knobY, stemPaint);
				c.drawCircle(knobX, knobY, (float) (cellSize * 0.25), stemPaint);
				if (activeIndex == i && isDragging()) {
					c.drawCircle(knobX, knobY, (float) (cellSize * 0.5), haloPaint);
				}
			}

			if (activeIndex != -1) {
				c.drawText(formatValue(values[activeIndex]), (float)bX, (float)bY, textPaint);
			}
		}
		
		if (label != null) {
			c.drawText(label.toString(), (float) aX, (float) aY, textPaint);
		}
	}

	/**
	 * Set the single slider tab: the first call adds it, later calls change it.
	 *
	 * @param value the value of the tab
	 */
	public void setValue(double value) {
		if (values == null)
			addValue(value);
		else
			setValue(0, value);
	}

	/**
	 * Add a slider tab to the end of the line
	 * 
	 * @param value the value of the new slider
	 */
	public void addValue(double value) {
		// The array is replaced by a longer copy, so arrays handed out in earlier callbacks do not
		// include the new tab.
		if (values == null) {
			values = new double[] { value };
		} else {
			double[] old = values;
			int length = old.length;
			values = new double[length + 1];
			System.arraycopy(old, 0, values, 0, length);
			values[length] = value;
		}
	}

	/**
	 * Take a fraction between 0 and 1, and convert it to a valid value between the minimum and maximum.
	 * 
	 * @param fraction the fraction to be converted into a value
	 * @return The fraction as a double value
	 */
	public double toValue(double fraction) {
		return rangeMin + (fraction * rangeSpan);
	}

	/**
	 * Set the minimum and maximum of the slider.
	 * 
	 * @param min the left anchor point for the slider
	 * @param max the right anchor point for the slider
	 */
	public void setRange(double min, double max) {
		this.rangeMin = min;
		// max may be below min. The span is then negative, and the line still runs from min at the
		// start to max at the end.
		this.rangeSpan = max - min;
	}

	/**
	 * Take a value and convert it to a fraction of the scale between the minimum and maximum
	 * 
	 * @param value a value to be converted into a fraction between 0 and 1. Should
	 * 		never exceed the anchor points.
	 * @return The value as a fraction of the slider scale
	 */
	public double toFraction(double value) {
		// With a range of 100 to 300, the value 150 gives 0.25.
		return (value - rangeMin) / rangeSpan;
	}
	
	
	@Override
	public int getKind() {
		return 0;
	}
}
