/*
 * Button that, when a finger goes down, has the activity save the current work to the internal
 * file CLIPBOARD.te and then redraws; CopyAction reads that file back.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.TouchEmbroidery;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class ClipboardAction extends IconTextButton {
	final TransformTool owner;

	ClipboardAction(TransformTool p, SceneView parent, int order) {
		super(parent, order);
		owner = p;
	}

	@Override
	public int onTouchMode(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			TouchEmbroidery value = (TouchEmbroidery) getView().getActivity();
			// With no activity attached the save is skipped, but the view is still reset and
			// redrawn.
			if (value != null)
				value.saveFile("CLIPBOARD.te");

			getView().resetAndRedraw();
		}
		return 0;
	}
}
