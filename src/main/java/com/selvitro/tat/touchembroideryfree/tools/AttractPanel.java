/*
 * Options panel for the attract tool; on a hold it adds one slider that edits the tool's
 * tolerance, which is kept in settings for the slider to write to.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.MultiSlider;

public class AttractPanel extends ToolOptions
{

	final AttracterTool settings;

	public AttractPanel( SceneView scene, AttracterTool tool )
	{
		super( scene, tool );
		this.settings = tool;
	}

	@Override
	public void onHold( long time )
	{
		// The base panel handles the hold first; the slider is added afterwards.
		super.onHold( time );

		float size = getView().getCellDim() * 4;

		// Placed four cells in and at y 0, with 0 and 2 passed as the iterations and divisor
		// arguments.
		MultiSlider slider = new AttractFactorSlider( this, R.string.action_option_attract_factor, getView(), size, 0, 0, 2 );
		slider.setRange( -0.1f, 0.1f );
		// Starts from the tool's current tolerance, so the slider shows the live setting.
		slider.addValue( settings.getTolerance() );
		addChild( slider );
	}

}
