/*
 * Slider that writes its value as the smudge tool's strength through the owning SmudgePanel and
 * shows it in a toast; a release with the flag set restores 0.5.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.MultiSlider;

class SmudgeAmountSlider extends MultiSlider
{

	final SmudgePanel owner;

	SmudgeAmountSlider( SmudgePanel owner, int label, SceneView scene, double x, double y, int iterations, int divisor )
	{
		super( label, scene, x, y, iterations, divisor );
		this.owner = owner;
	}

	@Override
	public void onDragStart( double[] values )
	{
		// empty
	}

	@Override
	protected void onValueChanged( double[] values, int index )
	{
		double value = values[index];

		// Strength is stored as a float, so the double slider value is narrowed.
		owner.settings.setStrength( (float)value );

		getSceneView().showFormattedToast(R.string.action_option_smudge_smudge_toast, value );
	}

	@Override
	public void onRelease( double[] values, boolean release )
	{
		if ( release )
		{
			// 0.5 is the midpoint of the 0 to 1 range set in SmudgePanel, and the reset goes
			// through onValueChanged so the tool and the toast update.
			values[0] = 0.5;
			onValueChanged( values, 0 );
		}
	}

}
