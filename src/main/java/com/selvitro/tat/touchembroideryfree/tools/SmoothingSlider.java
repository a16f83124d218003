/*
 * Slider for the smooth tool's smoothing factor that maps position to value through a square, so
 * that fine control at low values uses more of the slider's travel. Changes are written to the
 * tool and shown in a toast; a reset restores 0.1.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.MultiSlider;

class SmoothingSlider extends MultiSlider
{

	final SmoothPanel owner;

	SmoothingSlider( SmoothPanel owner, int label, SceneView scene, double x, double y, int iterations, int divisor )
	{
		super( label, scene, x, y, iterations, divisor );
		this.owner = owner;
	}

	@Override
	public void onDragStart( double[] values ) {
	}

	@Override
	protected void onValueChanged( double[] values, int index )
	{
		double value = values[index];

		// The tool stores the factor as a float, so the double slider value is narrowed.
		owner.settings.setSmoothFactor( (float)value );

		getSceneView().showFormattedToast(R.string.action_option_smooth_smoothing_toast, value );
	}

	@Override
	public void onRelease( double[] values, boolean reset )
	{
		if ( reset )
		{
			// Index 0 is written and passed on, so the reset updates the tool and the toast like a
			// drag does.
			values[0] = 0.1f;
			onValueChanged( values, 0 );
		}
	}

	// squared value allows for smaller controlled values

	@Override
	public double toValue( double value )
	{
		// The fraction is squared before the base mapping; a position of 0.5 is mapped as 0.25.
		return super.toValue( value * value );
	}

	@Override
	public double toFraction( double value )
	{
		// Square root of the base fraction, so the result inverts toValue for non-negative
		// fractions: 0.25 from the base gives back 0.5.
		return Math.sqrt( super.toFraction( value ) );
	}

}
