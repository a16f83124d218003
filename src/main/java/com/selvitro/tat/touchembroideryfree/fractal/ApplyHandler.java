/*
 * Button that commits the current fractal into the design on touch down. It detaches the tool,
 * anchors the turtle model at the tool's left/top, and passes each point series to the editor as a
 * TaggedPath. A single series becomes a stitch node. Several series are added to the node from
 * getCurrentNode, which then goes to attachNode. The model is cleared afterwards. The method
 * returns 1 for a down event and 0 for any other action.
 */
package com.selvitro.tat.touchembroideryfree.fractal;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.path.PointSeries;
import com.selvitro.tat.touchembroideryfree.path.TaggedPath;
import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

import java.util.ArrayList;

class ApplyHandler extends IconTextButton {
	final FractalItem fractal;

	ApplyHandler(FractalItem fractal, SceneView sceneView, int iconResId) {
		super(sceneView, iconResId);
		this.fractal = fractal;
	}

	@Override
	public int onTouchMode(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			fractal.removeFromParent();
			float px = fractal.getLeft(), py = fractal.getTop();
			// The origin must be set before getPaths so the series come out at the tool's
			// on-screen position.
			fractal.model.setOrigin(px, py);
			ArrayList<PointSeries> ss = fractal.model.getPaths();
			// An empty model adds nothing, but it is still cleared below.
			switch (ss.size()) {
			case 0:
				break;
			case 1:
				fractal.editor.selectAll();
				fractal.editor.addStitchNode(new TaggedPath(ss.get(0), true));
				fractal.editor.deselectAll();
				break;
			default:
				fractal.editor.selectAll();
				// All series go into one node, so they stay together instead of each becoming a
				// separate node.
				DesignObject root = fractal.editor.getCurrentNode();
				for (PointSeries s : ss) {
					root.addPath(new TaggedPath(s, true));
				}
				fractal.editor.attachNode(root);
				fractal.editor.deselectAll();
				break;
			}
			// Clearing happens only after every series has been handed to the editor.
			fractal.model.clear();
			return 1;
		}
		return 0;
	}
}
