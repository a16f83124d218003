/*
 * Button that, when a finger goes down, writes the current work to CLIPBOARD.te. Then, if a node
 * is selected, it finalizes that node through the TransformTool, moves the selection to the node's
 * parent and redraws.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.TouchEmbroidery;
import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class PasteAction extends IconTextButton {
	final TransformTool owner;

	PasteAction(TransformTool p, SceneView parent, int order) {
		super(parent, order);
		owner = p;
	}

	@Override
	public int onTouchMode(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			TouchEmbroidery value = (TouchEmbroidery) getView().getActivity();
			// The file is saved even when nothing is selected; only the steps after the null check
			// need a selection.
			if (value != null)
				value.saveFile("CLIPBOARD.te");

			if (owner.document.getSelected() == null)
				return 0;

			owner.document.selectAll();
			// The parent is read and cast to DesignObject before finalizeLayer runs, so it can be
			// reselected afterwards.
			DesignObject lay = (DesignObject) owner.document.getSelected()
					.getParent();

			owner.finalizeLayer(owner.document.getSelected());

			if (lay != null)
				owner.document.setSelected(lay);

			owner.document.deselectAll();
			getView().resetAndRedraw();
		}
		return 0;
	}
}
