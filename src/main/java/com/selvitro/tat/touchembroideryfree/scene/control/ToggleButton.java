package com.selvitro.tat.touchembroideryfree.scene.control;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;

/**
 * This is a checkbox button in a scene view with a label taken from a string resource,
 * drawn to the right of the box.
 */

public abstract class ToggleButton extends SceneNode {

	/**
	 * outline and checkmark hold line segments as x0, y0, x1, y1 groups in pixels. They stay null
	 * until onParentSet fills them.
	 */
	private boolean checked;
	private float[] outline, checkmark;
	
	private CharSequence text;
	private float labelWidth;
	
	private Paint textPaint, linePaint, highlightPaint;

	
	/**
	 * Sets the starting state directly, so onToggle is not called for the initial value.
	 */
	public ToggleButton(int resource, SceneView view, float x, float y, boolean checked) {
		this(resource, view, x, y);
		setChecked(checked);
	}
	
	private ToggleButton(int resource, SceneView view, float x, float y) {
		// The box is one cell square with (x, y) as its top left corner. The label is drawn past
		// its right edge.
		super(view, x, y, x+view.getCellDim(), y+view.getCellDim());
		this.text = getSceneView().getTextResource(resource);
		initPaint();
	}
	
	/**
	 * Initialize the Paint fields
	 */
	private void initPaint() {
		highlightPaint = new Paint();
		textPaint = new Paint();
		linePaint = new Paint();
		
		highlightPaint.setColor(Color.CYAN);
		highlightPaint.setStrokeWidth(3.0f);
		textPaint.setColor(Color.GRAY);
		textPaint.setTextSize(getSceneView().getTextSize());
		linePaint.setColor(Color.WHITE);
		linePaint.setStrokeWidth(5.0f);	
		
		// This must come after setTextSize, because the label width depends on the text size.
		measureLabel();
	}
	
	private void measureLabel() {
		labelWidth = textPaint.measureText(text.toString());		
	}
	
	/**
	 * Linear interpolation between two values, a and b, auxillary method
	 *
	 * @param a the first value
	 * @param b the second value
	 * @param t the fraction of the way from a to b
	 * @return the value t (from 0 to 1) of the way between a and b
	 */
	private static double lerp(double a, double b, double t) {
		// For example, lerp(10, 50, 0.25) = 20.
		return a + t*(b-a);
	}
	
	/**
	 * Scale a set of points in the unit square to be contained by a rectangle defined by its top left and
	 * bottom right corners
	 *
	 * @param points the points to be scaled
	 * @param x the left edge of the target rectangle
	 * @param y the top edge of the target rectangle
	 * @param xtarget the right edge of the target rectangle
	 * @param ytarget the bottom edge of the target rectangle
	 */
	private void scalePoints(float[] points, double x, double y, double xtarget, double ytarget) {
		// points holds interleaved x, y pairs and is overwritten in place. With a rectangle
		// spanning 100 to 148 on x, a unit value of 0.5 becomes 124.
		int len = points.length;
		
		for(int i = 0; i < len; i+=2) {
			points[i] = (float) lerp(x, xtarget, points[i]);
			points[i+1] = (float) lerp(y, ytarget, points[i+1]);
		}
	}
	
	/**
	 * Set the checked state of this checkbox
	 *
	 * @param chk the checkbox checked state
	 */
	private void setChecked(boolean chk) {
		checked = chk;
	}
	
	/**
	 * A user defined method that executes based on the status of this checkbox
	 *
	 * @param chk the checkbox checked state
	 */
	protected abstract void onToggle(boolean chk);

	@Override
	public int onTouchMode(MotionEvent e) {
		// The state flips only on ACTION_DOWN, and onToggle receives the new state. The button is
		// redrawn on every event.
		if(e.getAction() == MotionEvent.ACTION_DOWN) {
			checked = !checked;
			onToggle(checked);
		}
		invalidate();
		return 0;
	}

	@Override
	public void onDraw(Canvas c) {
		
		float x = getLeft();
		float y = getTop();
		float xt = getRight();
		float yt = getBottom();
		
		// The white background is widened by labelWidth so it also covers the label to the right
		// of the box.
		c.drawRect(x, y, xt + labelWidth, yt, linePaint);
		
		if(outline != null) {
			c.drawLines(outline, textPaint);
		}
		if(checked) {
			c.drawRect(getLeft(), getTop(), getRight(), getBottom(), highlightPaint);
			c.drawLines(checkmark, linePaint);
		}
		if(text != null) {
			// The label starts at the box's right edge, with its baseline at the box's vertical
			// middle.
			c.drawText(text.toString(), getRight(), (getTop()+getBottom())/2, textPaint);	
		}
	}
	
	@Override
	public void onParentSet(SceneNode parent) {
		super.onParentSet(parent);
		
		// Both arrays are rebuilt from unit coordinates each time, because scalePoints overwrites
		// them in place. Scaling the old values again would compound the scaling.
		outline = new float[] {
			0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 1.0f,
			1.0f, 1.0f, 1.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f,
		};
		
		checkmark = new float[] {
			0.1f, 0.5f, 0.4f, 0.75f, 0.4f, 0.75f, 0.9f, 0.3f,
		};
		
		scalePoints(outline, getLeft(), getTop(), getRight(), getBottom());
		scalePoints(checkmark, getLeft(), getTop(), getRight(), getBottom());
	
		measureLabel();
	}
	
	@Override
	public int getKind() {
		return 0;
	}

}
