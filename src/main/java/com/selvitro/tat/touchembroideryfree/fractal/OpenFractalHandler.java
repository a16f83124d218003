/*
 * Button that, on touch down, opens a SavedFilesPanel for this fractal under the label "Fractal",
 * centers it and redraws, returning 1. Any other action returns 0.
 */
package com.selvitro.tat.touchembroideryfree.fractal;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.pintograph.SavedFilesPanel;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class OpenFractalHandler extends IconTextButton {

	final FractalItem fractal;

	OpenFractalHandler(FractalItem fractal, SceneView sceneView, int iconResId) {
		super(sceneView, iconResId);
		this.fractal = fractal;
	}

	@Override
	public int onTouchMode(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new panel is built on every press, and no reference to it is kept here.
			SavedFilesPanel panel = new SavedFilesPanel(getView(), fractal,
					"Fractal");
			panel.recenter();
			invalidate();
			return 1;

		}
		return 0;
	}
}
