/*
 * Turns a drag around the button's centre into rotation steps. On each move it measures the angle
 * from the centre to the tracker's previous primary touch and to the current touch, and passes
 * their difference to onRotate. It also stores a centre-to-finger segment that onDraw paints over
 * the button, and touch up clears that segment. linePaint is static, so all instances share it and
 * each construction recreates it.
 */
package com.selvitro.tat.touchembroideryfree.scene.control;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.path.GeometryUtils;
import com.selvitro.tat.touchembroideryfree.scene.MultiTouchTracker;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;

public abstract class RotaryControl extends IconTextButton {

	private float[] points = null;
	private static Paint linePaint;

	public RotaryControl(SceneView view, int icon, int x, int y) {
		super(view, icon, x, y);
		initPaint();
	}
	
	public RotaryControl(SceneView view, int icon) {
		super(view, icon);
		initPaint();
	}

	private void initPaint() {
		linePaint = new Paint();
		linePaint.setColor(Color.RED);
		linePaint.setStrokeWidth(10.0f);
	}

	@Override
	public int onTouchMode(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_UP) {
			points = null;
			invalidate();
		}
		if (e.getAction() == MotionEvent.ACTION_MOVE) {
			MultiTouchTracker evc = getView().getTouchTracker();

			double initialRotation = GeometryUtils.angleBetweenDegrees(
					getCenterX(),
					getCenterY(), evc.getPrimaryPreviousX(),
					evc.getPrimaryPreviousY());
			// No step is reported when the previous angle can't be measured.
			if (Double.isNaN(initialRotation)) // no angle can be measured from
											// the previous touch
				return 0;

			double finalRotation = GeometryUtils.angleBetweenDegrees((double) getCenterX(),
					(double) getCenterY(), (double) e.getX(), (double) e.getY())
					- initialRotation;

			// Keeps the step between -180 and 180: a change from 170 to -170 gives -340, which
			// becomes 20.
			if(finalRotation > 180) finalRotation -= 360;
			if(finalRotation < -180) finalRotation += 360;
			
			if (!Double.isNaN(finalRotation))
				onRotate(finalRotation);
			float[] newPoints = { getCenterX(), getCenterY(), e.getX(),
					e.getY() };
			GeometryUtils.toArray(newPoints);
			points = newPoints;
			invalidate();
		}
		return 0;
	}
	
	@Override
	public void onDraw(Canvas c) {
		super.onDraw(c);
		if(points != null) {
			c.drawLines(points, linePaint);
		}
	}
	
	protected abstract void onRotate(double rad);

}
