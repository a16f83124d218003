/*
 * Slider that writes its value as the smudge tool's falloff, shows it in a toast and redraws
 * itself; a release with the flag set restores 1.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.MultiSlider;

class SmudgeProximitySlider extends MultiSlider
{

	final SmudgePanel owner;

	SmudgeProximitySlider( SmudgePanel owner, int label, SceneView scene, double x, double y, int iterations, int divisor )
	{
		super( label, scene, x, y, iterations, divisor );
		this.owner = owner;
	}

	@Override
	public void onDragStart( double[] old )
	{
		// empty
	}

	@Override
	protected void onValueChanged( double[] values, int index )
	{
		double value = values[index];
		// Falloff is stored as a float, so the double slider value is narrowed.
		owner.settings.setFalloff( (float)value );
		getSceneView().showFormattedToast(R.string.action_option_smudge_proximity_toast, value );
		// The slider is redrawn after each change so it matches the new falloff.
		invalidate();
	}

	@Override
	public void onRelease( double[] values, boolean release )
	{
		if ( release )
		{
			// 1 is the top of the -1 to 1 range set in SmudgePanel.
			values[0] = 1;
			onValueChanged( values, 0 );
		}
	}

}
