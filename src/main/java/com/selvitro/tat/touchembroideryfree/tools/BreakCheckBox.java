/*
 * Toggle that sets the delete tool's mode to 1 when checked and to 0 when unchecked, through the
 * owning BreakPanel.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.ToggleButton;

class BreakCheckBox extends ToggleButton
{

	final BreakPanel owner;

	BreakCheckBox( BreakPanel owner, int label, SceneView scene, float x, float y, boolean checked )
	{
		super( label, scene, x, y, checked );
		this.owner = owner;
	}

	@Override
	public void onToggle( boolean checked )
	{
		owner.settings.mode = ( checked ? 1 : 0 );
	}

}
