/*
 * Drag handle that moves its parent scene with the finger; only move events do anything, and every
 * event returns 0.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

public class MoveTool extends IconTextButton {

	public MoveTool(SceneView p, int ofsX, int ofsY) {
		super(p, R.drawable.ic_location_fixed, ofsX, ofsY);
	}

	@Override
	public int onTouchMode(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			// The parent is translated by the touch's distance from this button's centre, and its
			// mode is then set to 65792 after every move.
			float dx = event.getX() - getCenterX();
			float dy = event.getY() - getCenterY();
			parent.translateBy(dx, dy);
			parent.setMode(65792);
			break;
		}
		return 0;
	}
}
