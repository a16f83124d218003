/*
 * Slider that writes its value as the smooth tool's pressure and shows it in a toast; a release
 * with the flag set restores 1.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.MultiSlider;

class ProximitySlider extends MultiSlider
{

	final SmoothPanel owner;

	ProximitySlider( SmoothPanel owner, int label, SceneView scene, double x, double y, int iterations, int divisor )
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
	protected void onValueChanged( double old[], int i )
	{
		double p = old[i];
		owner.settings.setPressure( (float)p );
		getSceneView().showFormattedToast(R.string.action_option_smooth_proximity_toast, p );
		// Redraws the slider after the pressure changes, so the view reflects the new value.
		invalidate();
	}

	@Override
	public void onRelease( double values[], boolean release )
	{
		if ( release )
		{
			// The reset goes through onValueChanged so the tool, the toast and the redraw all
			// follow.
			values[0] = 1;
			onValueChanged( values, 0 );
		}
	}

}
