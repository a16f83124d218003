/*
 * Button that, on touch down, removes the fractal tool from its parent and redraws, returning 1.
 * The model and settings are left as they are. Any other action returns 2.
 */
package com.selvitro.tat.touchembroideryfree.fractal;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class ClearHandler extends IconTextButton {
	final FractalItem fractal;

	ClearHandler(FractalItem fractal, SceneView sceneView, int iconResId) {
		super(sceneView, iconResId);
		this.fractal = fractal;
	}

	@Override
	public int onTouchMode(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			fractal.removeFromParent();
			invalidate();
			return 1;

		}
		return 2;
	}
}
