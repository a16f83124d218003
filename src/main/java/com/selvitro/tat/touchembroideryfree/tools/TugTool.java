/*
 * Tool for dragging a point of the selected pattern's stitch path, with the points on each side
 * following like a chain. On a press it hit-tests the selected pattern and keeps the cursor in
 * selection. Each move calls tugPath, which walks forward and then backward from the touched
 * index, moving each point so the original segment lengths are restored, until the change falls to
 * 0.1 or less. The range of points that moved is then handed to applyRange.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.path.Point;
import com.selvitro.tat.touchembroideryfree.path.PointSeries;
import com.selvitro.tat.touchembroideryfree.path.PointSequence;
import com.selvitro.tat.touchembroideryfree.path.TaggedPath;
import com.selvitro.tat.touchembroideryfree.path.GeometryUtils;
import com.selvitro.tat.touchembroideryfree.pattern.StitchCursor;
import com.selvitro.tat.touchembroideryfree.pintograph.ToolController;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;

public class TugTool extends BaseTool
{
	private StitchCursor selection;

	public TugTool(ToolController pintograph, SceneManager document) {
		super( pintograph, document );
	}

	/**
	 * Does nothing when the cursor is null or outside its range.
	 */
	private void tugPath(StitchCursor cursor, double x, double y) {
		if (cursor == null) return;
		if (!cursor.isInRange()) return;
		PointSeries points = cursor.getPattern().getStitchPath();
		int end = points.size() - 1;
		// forward ends as the last index the forward pass reached and backward as the first;
		// together they bound the range given to applyRange.
		int forward = cursor.index;
		// The forward pass works on copies so that x and y still hold the drag position when the
		// backward pass starts.
		double fx = x;
		double fy = y;

		// pull the points after the touched one along
		for (; forward < end; forward++) {
			Point current = points.getPoint(forward);
			Point next = points.getPoint(forward + 1);
			// a1 is the segment length before anything moves, the length the chain tries to keep.
			double a1 = GeometryUtils.distance(current.getX(), current.getY(), next.getX(), next.getY());

			// Each visited point is marked at its position before it is moved.
			markPoint((float)current.getX(), (float)current.getY());

			// The touched point itself is not moved here, but its segment is measured from the
			// drag position.
			if (forward != cursor.index) current.setPosition(fx, fy);
			double d1 = GeometryUtils.distance(fx, fy, next.getX(), next.getY());
			double angle = GeometryUtils.angleBetween(next.getX(), next.getY(), fx, fy);
			// diff is how far the segment has stretched or shrunk; for example a1 = 10 and d1 = 13
			// give 3, so the next target lies 3 units from next along the angle from angleBetween.
			double diff = d1 - a1;
			// A change of 0.1 or less ends the pass, so only as many points move as the drag
			// requires.
			if (Math.abs(diff) <= 0.1) break;

			fx = next.getX() + Math.cos(angle) * diff;
			fy = next.getY() + Math.sin(angle) * diff;
			// The point after next would be the path's last point, which has no following segment,
			// so it is placed directly and forward is advanced to include it in the range.
			if (forward + 1 >= end) {
				next.setPosition(fx, fy);
				forward++;
				break;
			}
		}

		// pull the points before the touched one along
		int backward;
		// The backward pass mirrors the forward one toward index 0, reusing the x and y parameters
		// as the moving target.
		for (backward = cursor.index; backward > 0; backward--) {
			Point current = points.getPoint(backward);
			Point previous = points.getPoint(backward - 1);

			double a1 = GeometryUtils.distance(current.getX(), current.getY(), previous.getX(), previous.getY());
			if (backward != cursor.index) current.setPosition(x, y);
			double d1 = GeometryUtils.distance(x, y, previous.getX(), previous.getY());
			double angle = GeometryUtils.angleBetween(previous.getX(), previous.getY(), x, y);

			double diff = d1 - a1;
			if (Math.abs(diff) <= 0.1) break;

			x = previous.getX() + Math.cos(angle) * diff;
			y = previous.getY() + Math.sin(angle) * diff;
			// The first point is placed directly and backward is stepped to 0 so the range
			// includes it.
			if (backward - 1 <= 0) {
				previous.setPosition(x, y);
				backward--;
				break;
			}
		}
		// backward and forward still hold where the passes stopped, so only the points that moved
		// are passed on.
		applyRange((PointSequence)cursor.getPattern().getStitchPath(), backward, forward);
	}

	@Override
	public int onTouchMode( MotionEvent event )
	{
		switch ( event.getActionMasked() ) {
			case MotionEvent.ACTION_DOWN:
				// Without a selected pattern, a press ends the gesture at once.
				if ( document.getSelected() == null ) return 3;
				// The hit tolerance is one view cell in scene units, half the radius SelectTool
				// uses.
				this.selection = document.getSelected().hitTest( event.getX(), event.getY(), getView().getViewCellInScene() );
				StitchCursor hit = this.selection;
				// selection still holds the missed cursor; a later move passes it to tugPath,
				// which ignores it because it is out of range.
				if ( !hit.isInRange() ) return 3;
				getView().notifyListeners( 1050624 );
				document.selectAll();
				return 2;
			case MotionEvent.ACTION_MOVE:
				if ( selection == null ) return 3;
				// A second finger breaks out to the shared end of the gesture below.
				if ( event.getPointerCount() > 1 ) break;

				tugPath( selection, event.getX(), event.getY() );
				// After the path is changed, the cursor is moved to the drag position and the
				// pattern is notified.
				selection.updatePosition( event.getX(), event.getY() );
				selection.getPattern().notifyChanged();
				applyNodeRange( selection, 1,  1 );
				return 0;
			default:
				break;
		}
		// Release, multi-touch and every other unhandled action end here: the document is
		// deselected, the listeners are notified and 3 is returned.
		document.deselectAll();
		getView().notifyListeners( 2099200 );
		return 3;
	}

	@Override
	public int getIconResId()
	{
		return R.drawable.ic_tug;
	}

	@Override
	public int getTextResId()
	{
		return R.string.action_tool_tugpoint;
	}
}
