/*
 * Slider whose value becomes the scatter fill tool's distance, shown in a toast; a release with
 * the reset flag restores 20.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.MultiSlider;

class AreaDistanceSlider extends MultiSlider {

	final ScatterFillTool tool;

	AreaDistanceSlider( ScatterFillTool tool, int label, SceneView scene, double x, double y, double width, double height )
	{
		super( label, scene, x, y, width, height );
		this.tool = tool;
	}

	@Override
	public void onDragStart( double[] values )
	{
		// empty
	}

	@Override
	protected void onValueChanged( double[] values, int index )
	{
		tool.distance = values[index];

		// The toast gets distance / 10 and 10 / distance, so 20 gives 2 and 0.5; at 0 the second
		// value is Infinity under double division.
		getSceneView().showFormattedToast(R.string.action_option_area_distance_toast, tool.distance / 10, 10 / tool.distance );
	}

	@Override
	public void onRelease( double[] values, boolean reset )
	{
		if ( reset )
		{
			values[0] = 20;
			// Resetting through onValueChanged updates the tool and the toast the same way a drag
			// does.
			onValueChanged( values, 0 );
		}
	}
}
