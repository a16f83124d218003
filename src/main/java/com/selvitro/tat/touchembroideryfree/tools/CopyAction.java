/*
 * Button that, when a finger goes down, loads the internal file CLIPBOARD.te into the document
 * through the activity and then redraws; ClipboardAction and PasteAction write that file.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.TouchEmbroidery;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class CopyAction extends IconTextButton {
	final TransformTool owner;

	CopyAction(TransformTool p, SceneView parent, int order) {
		super(parent, order);
		owner = p;
	}

	@Override
	public int onTouchMode(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			TouchEmbroidery value = (TouchEmbroidery) getView().getActivity();
			if (value != null) {
				// The load is wrapped in selectAll and deselectAll, and all three calls are
				// skipped when no activity is attached.
				owner.document.selectAll();

				value.readInternalFile("CLIPBOARD.te");

				owner.document.deselectAll();
			}
			getView().resetAndRedraw();
		}
		return 0;
	}
}
