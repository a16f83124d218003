/*
 * Options panel for the delete tool; on a hold it adds a break toggle that shows and edits the
 * tool's mode.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;

public class BreakPanel extends ToolOptions
{

	final DeleteTool settings;

	public BreakPanel( SceneView scene, DeleteTool tool )
	{
		super( scene, tool );
		this.settings = tool;
	}

	@Override
	public void onHold( long time )
	{
		super.onHold( time );

		// Only mode 1 shows as checked; any other mode value starts unchecked, and toggling then
		// writes 0 or 1.
		BreakCheckBox button = new BreakCheckBox( this, R.string.action_tool_break, getView(), 0, 0, settings.mode==1 );
		add( button );
	}

}
