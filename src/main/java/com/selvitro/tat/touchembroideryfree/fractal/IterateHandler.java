/*
 * Button that, on touch down, tries one more rewrite and re-renders only if it succeeds. In either
 * case it fits the view to the model's bounds and redraws, returning 1.
 */
package com.selvitro.tat.touchembroideryfree.fractal;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class IterateHandler extends IconTextButton {
	final FractalItem fractal;

	IterateHandler(FractalItem fractal, SceneView sceneView, int iconResId) {
		super(sceneView, iconResId);
		this.fractal = fractal;
	}

	@Override
	public int onTouchMode(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// iterate fails when there is no lower map or the result would reach 150000
			// characters. The unchanged drawing is then still refitted.
			if (fractal.iterate()) {
				fractal.renderFractal();
				fractal.updateLines();
			}
			// The bounds come from the model as last rendered, not from the tool's position.
			float left = fractal.model.getLeft(), top = fractal.model.getTop(), right = fractal.model
					.getRight(), bottom = fractal.model.getBottom();
			getView().fitToRegion(left, top, right, bottom);
			invalidate();
			return 1;
		}
		return 0;
	}
}
