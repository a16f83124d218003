/*
 * Options panel for the smudge tool; on a hold it adds an amount slider for strength and a
 * proximity slider for falloff, both at the same position and each starting from the tool's
 * current value.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.MultiSlider;

public class SmudgePanel extends ToolOptions
{

	final SmudgeTool settings;

	public SmudgePanel( SceneView scene, SmudgeTool tool )
	{
		super( scene, tool );
		this.settings = tool;
	}

	@Override
	public void onHold( long time )
	{
		super.onHold( time );

		// Both sliders sit four cells in and at y 0.
		float size = getView().getCellDim() * 4;

		MultiSlider slider = new SmudgeAmountSlider( this, R.string.action_option_smudge_amount, getView(), size, 0, 0, 2 );
		// Strength spans 0 to 1.
		slider.setRange( 0, 1 );
		slider.addValue( settings.getStrength() );
		addChild( slider );

		// The proximity slider passes 3 as its divisor argument; its range of -1 to 1 includes the
		// reset value 1 at the top.
		slider = new SmudgeProximitySlider( this, R.string.action_option_smudge_proximity, getView(), size, 0, 0, 3 );
		slider.setRange( -1, 1 );
		slider.addValue( settings.getFalloff() );
		addChild( slider );
	}

}
