/*
 * Slider that writes its value as the attract tool's tolerance through the owning AttractPanel and
 * shows it in a toast; a release with the flag set puts back 0.01.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.MultiSlider;

class AttractFactorSlider extends MultiSlider
{

	final AttractPanel owner;

	AttractFactorSlider( AttractPanel owner, int label, SceneView scene, double x, double y, int iterations, int divisor )
	{
		super( label, scene, x, y, iterations, divisor );
		this.owner = owner;
	}

	@Override
	public void onDragStart( double old[] )
	{
		// empty
	}

	@Override
	protected void onValueChanged( double values[], int i )
	{
		double f = values[i];
		// The slider works in doubles, but the tool stores the tolerance as a float, so precision
		// is narrowed here.
		owner.settings.setTolerance( (float)f );
		getSceneView().showFormattedToast(R.string.action_option_attract_factor_toast, f );
	}

	@Override
	public void onRelease( double values[], boolean release )
	{
		if ( release )
		{
			// Index 0 is written and passed on so the reset takes the same path as a drag: the
			// tool is updated and the toast shown.
			values[0] = 0.01f;
			onValueChanged( values, 0 );
		}
	}

}
