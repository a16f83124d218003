/*
 * On touch-down, mirrors the selected design object top-to-bottom about its own center. It builds
 * a y-scale of -1 in the shared scratch matrix and applies it to the object between selectAll and
 * deselectAll calls.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import android.graphics.Matrix;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class FlipVerticalButton extends IconTextButton {
	final TransformTool owner;

	FlipVerticalButton(TransformTool tool, SceneView view, int icon) {
		super(view, icon);
		owner = tool;
	}

	@Override
	public int onTouchMode(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (owner.document.getSelected() == null) {
				break;
			}

			DesignObject selected = owner.document.getSelected();

			Matrix matrix = ScratchMatrix.MATRIX;
			// The scratch matrix is shared, so it is reset first; otherwise an earlier transform
			// would be combined with this flip.
			matrix.reset();
			owner.document.selectAll();
			// Example: with center y 40, a point at y 10 maps to 40 + (40 - 10) = 70, and x is
			// unchanged.
			matrix.postScale(1, -1, selected.getCenterX(),
					selected.getCenterY());
			selected.transform(matrix);
			owner.document.deselectAll();
			break;
		}

		return 0;
	}
}
