/*
 * Button that, when a finger goes down, finalizes the document's selected node through the owning
 * TransformTool and then redraws; with no selection it does nothing.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class ApplyAction extends IconTextButton {
	final TransformTool owner;

	ApplyAction(TransformTool p, SceneView parent, int order) {
		super(parent, order);
		owner = p;
	}

	@Override
	public int onTouchMode(MotionEvent event) {
		int action = event.getAction();
		// Only the down event acts, and the finalize runs between selectAll and deselectAll, the
		// same bracket the copy, paste and Eulerian code put around document edits.
		if (action == MotionEvent.ACTION_DOWN) {
			if (owner.document.getSelected() == null)
				return 0;

			owner.document.selectAll();

			owner.finalizeLayer(owner.document.getSelected());
			owner.document.deselectAll();
			getView().resetAndRedraw();
		}
		return 0;
	}
}
