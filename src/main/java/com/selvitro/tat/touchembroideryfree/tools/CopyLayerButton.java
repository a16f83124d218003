/*
 * On a touch-down while something is selected, copies the selection into the document's current
 * node, attaches that node and makes it the new selection. The edit sits between selectAll and
 * deselectAll calls. Without a selection the press does nothing.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class CopyLayerButton extends IconTextButton {
	final TransformTool owner;

	CopyLayerButton(TransformTool tool, SceneView view, int icon) {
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

			owner.document.selectAll();

			DesignObject container = owner.document.getCurrentNode();
			owner.copyLayer(owner.document.getSelected(), container);

			owner.document.attachNode(container);
			owner.document.setSelected(container);
			owner.document.deselectAll();
			invalidate();
			break;
		}

		// Returns 0 for every event, whether or not a copy happened.
		return 0;
	}
}
