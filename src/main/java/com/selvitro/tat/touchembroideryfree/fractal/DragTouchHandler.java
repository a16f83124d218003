/*
 * Drag handle that the fractal tool adds as its own child. Each move event repositions the tool
 * under the finger and refreshes its cached lines, so the drawing follows the touch. Down and up
 * events are ignored, and every action returns 0.
 */
package com.selvitro.tat.touchembroideryfree.fractal;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class DragTouchHandler extends IconTextButton {
	final FractalItem fractal;

	DragTouchHandler(FractalItem fractal, SceneView sceneView, int iconResId) {
		super(sceneView, iconResId);
		this.fractal = fractal;
	}

	@Override
	public int onTouchMode(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float mx = e.getX(), my = e.getY();
			// The touch point itself, shifted by toViewScale(0.5f) on both axes, becomes the new
			// position.
			fractal.moveToAndRefresh(mx - toViewScale(0.5f), my - toViewScale(0.5f));
			break;
		}
		// A result of 0 is returned for move events too, after the tool has been repositioned.
		return 0;
	}

}
