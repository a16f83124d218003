package com.selvitro.tat.touchembroideryfree.scene.control;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;

/**
 * A circle that represents a point in 2D.
 * Can be stylized for use as a vertex control.
 */
public abstract class DotControl extends SceneNode {

	/**
	 * The dot is one cell in diameter.
	 */
	public DotControl(float x, float y, SceneView view) {
		this(x, y, view, view.getCellDim());
	}
	
	/**
	 * 
	 * @param x center x position
	 * @param y center y position
	 * @param view scene view to add node to
	 * @param diameter pixel width of control
	 */
	private DotControl(float x, float y, SceneView view, float diameter) {
		// x and y are the centre, and the square bounds surround it. A 64 px dot centred at
		// (100,100) spans 68 to 132 on each axis.
		super(view, x - diameter/2, y - diameter/2, x + diameter/2, y + diameter/2);
	}
	
	/**
	 * Draws this control as a circle filling its width
	 */
	public void drawDot(Canvas c, Paint paint) {
		// The radius is half the node width. Subclasses choose when to call this and with which
		// Paint.
		c.drawCircle(getCenterX(), getCenterY(), (float) getWidth()/2, paint);
	}

	@Override
	public int getKind() {
		return 0;
	}
}
