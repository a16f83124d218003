/*
 * Tool that, on a press, picks the pattern nearest the touch and makes it the document's
 * selection, or clears the selection on a miss. Any other touch action returns 2 without acting.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.pattern.StitchCursor;

public class SelectTool extends BaseTool
{

	private StitchCursor selection;

	public SelectTool(com.selvitro.tat.touchembroideryfree.pintograph.ToolController pintograph, SceneManager document )
	{
		super( pintograph, document );
	}

	@Override
	public int onTouchMode( MotionEvent event )
	{
		switch ( event.getActionMasked() )
		{
			case MotionEvent.ACTION_DOWN:
				// The document's view is made the selection and deselectIfUnchanged is called
				// before the search.
				document.setSelected( document.getView() );
				document.deselectIfUnchanged();
				// The search radius is two view cells in scene units, so it scales with the zoom.
				selection = document.findNear( event.getX(), event.getY(), getView().getViewCellInScene() * 2 );
				// A cursor outside its range means nothing was hit, so null is selected.
				document.setSelected( selection.isInRange() ? selection.pattern : null );
				document.updateAfterChange( 768 );
				// Both document updates run with the same 768 flag after the selection changes.
				document.refreshAfterRemove( 768 );
				return 3;
			default:
				return 2;
		}
	}

	@Override
	public int getIconResId()
	{
		return R.drawable.ic_select;
	}

	@Override
	public int getTextResId()
	{
		return R.string.action_tool_select;
	}
}
