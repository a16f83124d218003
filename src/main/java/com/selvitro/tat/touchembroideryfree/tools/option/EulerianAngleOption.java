/*
 * Slider that copies its value into EulerianTool.angle on each change and shows it in a toast;
 * EulerianTool gives it a range of -180 to 180.
 */
package com.selvitro.tat.touchembroideryfree.tools.option;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.MultiSlider;

class EulerianAngleOption extends MultiSlider {
	final EulerianTool tool;

	EulerianAngleOption(EulerianTool p, int action, SceneView parent,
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
		tool.angle = target[parameter];
		
		this.getSceneView().showFormattedToast(
				R.string.action_option_eulerian_angle_toast,
				tool.angle);
	}

	@Override
	public void onRelease(double[] target, boolean reset) {
		// A reset sets the first value back to 0, the field's default, through onValueChanged so
		// the tool gets it at once.
		if (reset) {
			target[0] = 0.0;
			onValueChanged(target, 0);
		}
	}
}
