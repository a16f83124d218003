/*
 * Options panel for the smooth tool; on a hold it adds two sliders at the same position, one for
 * the smoothing factor and one for pressure, each starting from the tool's current value.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.MultiSlider;

public class SmoothPanel extends ToolOptions
{

	final SmoothTool settings;

	public SmoothPanel( SceneView scene, SmoothTool tool )
	{
		super( scene, tool );
		this.settings = tool;
	}

	@Override
	public void onHold( long time )
	{
		super.onHold( time );

		float size = getView().getCellDim() * 4;

		MultiSlider slider = new SmoothingSlider( this, R.string.action_option_smooth_smoothing, getView(), size, 0, 0, 2 );
		// The smoothing range goes a little below zero, to -0.05, and up to 2.0; SmoothingSlider
		// squares the slider position, so most of the travel covers small values.
		slider.setRange( -0.05f, 2.0 );
		slider.addValue( settings.getSmoothFactor() );
		addChild( slider );

		// The pressure slider passes 4 as its divisor argument, where the smoothing slider passes
		// 2.
		slider = new ProximitySlider( this, R.string.action_option_smooth_proximity, getView(), size, 0, 0, 4 );
		// Pressure spans -1 to 1, and ProximitySlider's reset value of 1 is the top of this range.
		slider.setRange( -1.0, 1.0 );
		slider.addValue( settings.getPressure() );
		addChild( slider );
	}

}
