/*
 * Slider that writes its value into EulerianTool.distance on each change and shows a toast with
 * distance/10 and its inverse; for the default 4 that is 0.4 and 2.5.
 */
package com.selvitro.tat.touchembroideryfree.tools.option;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.MultiSlider;

class AreaDistanceOption extends MultiSlider {
	final EulerianTool tool;

	AreaDistanceOption(EulerianTool p, int action, SceneView parent,
			double minX, double maxX, double zero, double scale) {
		super(action, parent, minX, maxX, zero, scale);
		tool = p;
	}

	/**
	 * No drag-start work; the tool changes only through onValueChanged.
	 */
	@Override
	public void onDragStart(double[] offset) {
	}

	@Override
	protected void onValueChanged(double[] target, int parameter) {
		tool.distance = target[parameter];
		
		this.getSceneView().showFormattedToast(
				R.string.action_option_area_distance_toast,
				tool.distance / 10.0, 10.0 / tool.distance);
	}

	@Override
	public void onRelease(double[] target, boolean reset) {
		// A reset release sets the slider back to 4.0, the field's default, and reports it through
		// onValueChanged so the tool and the toast update as well.
		if (reset) {
			target[0] = 4.0;
			onValueChanged(target, 0);
		}
	}
}
