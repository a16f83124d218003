/*
 * Shows the active tool's node as its child. Mode changes 1048640 and 8390656 ask LayerTools for
 * the selected tool, and the "TOOL" property supplies a node directly. Either way, applyNode
 * replaces all children with that node, and a null node leaves the current child in place.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import com.selvitro.tat.touchembroideryfree.pintograph.ToolBase;
import com.selvitro.tat.touchembroideryfree.pintograph.ToolController;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;

public class ToolSwitcher extends ToolBase {
	private final ToolController controller;

	public final LayerTools layers;

	public ToolSwitcher(final ToolController controller) {
		super(controller, true);
		this.controller = controller;

		layers = new LayerTools(controller, 0, 0);

		invalidate();
	}

	private void applyNode(final SceneNode node) {
		// Returning before clearChildren means a null tool never empties the switcher.
		if (node == null) {
			return;
		}

		clearChildren();
		addChild(node);
	}

	@Override
	public void onModeChanged(final int mode) {
		super.onModeChanged(mode);

		switch (mode) {
		case 1048640:
		case 8390656:
			applyNode(layers.showSelectedTool());
			break;
		}
	}

	@Override
	public void onProperty(String key, Object value) {
		switch (key) {
		case "TOOL":
			applyNode((SceneNode) value);
			break;
		}
	}
}
