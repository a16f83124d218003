/*
 * On touch-down, turns the selected design object 90 degrees counter-clockwise on screen about its
 * own center, by rotating the shared scratch matrix and applying it between selectAll and
 * deselectAll calls.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import android.graphics.Matrix;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class RotateCcwButton extends IconTextButton {
	final TransformTool owner;

	RotateCcwButton(TransformTool tool, SceneView view, int icon) {
		super(view, icon);
		owner = tool;
	}

	@Override
	public int onTouchMode(final MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (owner.document.getSelected() == null) {
				break;
			}

			DesignObject selected = owner.document.getSelected();

			Matrix matrix = ScratchMatrix.MATRIX;
			// The scratch matrix is shared, so it is reset first; otherwise an earlier transform
			// would be combined with this rotation.
			matrix.reset();
			owner.document.selectAll();
			// With y pointing down, -90 maps the offset (10, 0) from the center to (0, -10), which
			// is above the center.
			matrix.postRotate(-90, selected.getCenterX(), selected.getCenterY());
			selected.transform(matrix);
			owner.document.deselectAll();
			break;
		}

		return 0;
	}
}
