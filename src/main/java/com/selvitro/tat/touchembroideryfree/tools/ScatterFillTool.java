/*
 * Touch tool that records a randomly jittered stroke, rebuilds it into an ordered stitch path, and
 * hands that path to the document. Touch events fill stroke, onDestroy turns stroke into
 * scatterPath, and onExit adds scatterPath as a stitch node and clears both. onDraw previews both
 * paths. Touch handling, onExit and onDraw all lock on the scene view, because they share stroke
 * and scatterPath. The jitter size, distance, is set by AreaDistanceSlider and saved in
 * preferences.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.path.GeometryUtils;
import com.selvitro.tat.touchembroideryfree.path.Point;
import com.selvitro.tat.touchembroideryfree.path.PointSeries;
import com.selvitro.tat.touchembroideryfree.path.TaggedPath;
import com.selvitro.tat.touchembroideryfree.path.render.PathDrawer;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.control.MultiSlider;

public class ScatterFillTool extends BaseTool
{

	private TaggedPath scatterPath;
	private TaggedPath stroke;
	/**
	 * Maximum random offset, in view units, applied to each move point on both axes; the default
	 * and the slider reset value are both 20.
	 */
	double distance = 20;

	/**
	 * Set on the first move; onDestroy does nothing until a stroke has actually been dragged.
	 */
	private boolean hasMoved = false;
	private final Paint paint = new Paint();

	public ScatterFillTool(com.selvitro.tat.touchembroideryfree.pintograph.ToolController pintograph, com.selvitro.tat.touchembroideryfree.pattern.SceneManager document )
	{
		super( pintograph, document );

		this.paint.setStrokeWidth( 10 );
		this.paint.setStrokeCap( Paint.Cap.ROUND );
	}

	@Override
	public void onEnter()
	{
		// empty
	}

	/**
	 * Single untangling pass: for each pair of non-adjacent segments (i, i+1) and (j, j+1), if a0
	 * + a1 is longer than joining i to j and i+1 to j+1, the points between are reversed. Returns
	 * true if any reversal happened.
	 */
	private boolean untangle( )
	{
		boolean changed = false;
		// size is the last point index, so j + 1 never goes past the end; j starts at i + 2 so the
		// two segments never share a point.
		int size = scatterPath.size() - 1;
		for ( int i = 0; i < size; i++ )
		{
			double a0 = GeometryUtils.distanceBetweenPoints( scatterPath.getPoint( i ), scatterPath.getPoint( i + 1 ) );
			for ( int j = i + 2; j < size; j++ )
			{
				double a1 = GeometryUtils.distanceBetweenPoints( scatterPath.getPoint( j ), scatterPath.getPoint( j + 1 ) );
				double b0 = GeometryUtils.distanceBetweenPoints( scatterPath.getPoint( i ), scatterPath.getPoint( j ) );
				double b1 = GeometryUtils.distanceBetweenPoints( scatterPath.getPoint( j + 1 ), scatterPath.getPoint( i + 1 ) );
				if ( a1 + a0 > b0 + b1 )
				{
					// Coordinates are interleaved x, y, so a point index is doubled to get its
					// array offset; for i = 0 and j = 3 the reversal runs between offsets 2 and 6.
					GeometryUtils.reversePoints( scatterPath.coords, ( i + 1 ) << 1, j << 1 );
					changed = true;
					// After the reversal, point i + 1 is a different point, so the length of the
					// first segment is measured again before further comparisons.
					a0 = GeometryUtils.distanceBetweenPoints( scatterPath.getPoint( i ), scatterPath.getPoint( i + 1 ) );
				}
			}
		}
		return changed;
	}

	/**
	 * Rebuilds scatterPath from stroke with a greedy nearest-neighbour walk, then runs untangling
	 * passes. Strokes of two points or fewer leave scatterPath as it was.
	 */
	private void resamplePath( )
	{
		if ( stroke == null || stroke.size() <= 2 ) return;
		if ( scatterPath == null ) scatterPath = new TaggedPath();
		else scatterPath.reset();

		// The walk consumes a copy, so removing points does not change stroke, which is still
		// drawn and checked elsewhere.
		PointSeries path = new PointSeries( stroke );
		int index = 0;
		double x = stroke.getXAt( 0 );
		double y = stroke.getYAt( 0 );
		// Starting at the stroke's first position, each step takes the remaining point nearest the
		// last one chosen, appends it and removes it, until no points are left.
		for ( ; ; )
		{
			if ( path.isEmpty() )
				break;
			index = GeometryUtils.nearestIndex( path, x, y );
			Point p = path.getPoint( index );
			scatterPath.addPointFrom( p );
			x = p.getX();
			y = p.getY();
			path.removePoint( index );
		}

		// Because untangle() runs before the count check, it runs at most four times: with count
		// at 3, 2 and 1 the loop continues, and at 0 the test fails. Any pass that changes nothing
		// stops the loop early.
		int count = 3;
		while ( untangle() && count-- > 0 )
		{
			// empty
		}
	}

	@Override
	public void writePrefs(SharedPreferences.Editor edit) {
		super.writePrefs(edit);
		// distance is saved as a float under "SF:D", so a double value is narrowed.
		edit.putFloat("SF:D", (float) distance);
	}

	/**
	 *
	 * @param prefs a SharedPreferences instance that can be queried for values you saved in
	 *              {@link #writePrefs(SharedPreferences.Editor)}
	 */
	@Override
	public void readPrefs(SharedPreferences prefs) {
		super.readPrefs(prefs);

		// If nothing has been saved yet, the current distance is kept as the default.
		distance = prefs.getFloat("SF:D", (float)distance);
	}

	@Override
	public int onTouchMode( MotionEvent event )
	{
		synchronized ( getView() ) {
			switch ( event.getActionMasked() )
			{
				case MotionEvent.ACTION_DOWN:

					getView().notifyListeners( 1050624 );

					// Each press starts a new stroke whose first point is the exact touch
					// position; only the move points are jittered.
					stroke = new TaggedPath();
					stroke.addPoint( event.getX(), event.getY() );

					beginTouch();

					return 2;
				case MotionEvent.ACTION_UP:

					endTouch();

					// Both branches return 3; the listeners are notified only when a scatter path
					// exists.
					if ( scatterPath == null ) return 3;

					getView().notifyListeners( 2099200 );

					return 3;
				case MotionEvent.ACTION_MOVE:
					// A move with no stroke, after a cancel, a pointer-up or a multi-touch reset,
					// is ignored and returns 1.
					if ( stroke == null ) return 1;

					// A second finger throws away both the stroke and the built path.
					if ( event.getPointerCount() > 1 ) {
						stroke = null;
						scatterPath = null;
						return 3;
					}

					double x = event.getX();
					double y = event.getY();
					// Math.random() is in [0, 1), so each offset lies in [-distance, distance);
					// with distance 20 and a random value of 0.75, x moves by 0.75 * 40 - 20 = 10.
					x += Math.random() * 2 * distance - distance;
					y += Math.random() * 2 * distance - distance;

					stroke.addPoint((float) x, (float) y );

					hasMoved = true;

					return 0;
				case MotionEvent.ACTION_CANCEL:
					stroke = null;
					endTouch();
					return 2;
				case MotionEvent.ACTION_POINTER_UP:
					stroke = null;
					endTouch();
					return 3;
				default:
					return 2;
			}
		}
	}

	@Override
	public void onExit()
	{
		// Nothing is added unless a stroke is in progress.
		if ( stroke == null ) return;
		synchronized ( getView() ) {
			// The new stitch node is added between selectAll and deselectAll; afterwards both
			// paths are cleared and the view is redrawn.
			document.selectAll();
			document.addStitchNode( scatterPath );
			scatterPath = null;
			stroke = null;
			document.deselectAll();
			invalidate();
		}
	}

	@Override
	public void onDraw( Canvas canvas )
	{
		synchronized ( getView() ) {
			// The base drawing comes first, then the stitch preview, then the raw stroke points,
			// so the stroke appears on top.
			super.onDraw( canvas );

			if ( scatterPath != null ) document.drawStitches( canvas, scatterPath );

			if ( stroke != null ) PathDrawer.drawPathPoints( canvas, stroke, paint );
		}
	}

	@Override
	public void onPause()
	{
		// empty
	}

	@Override
	public void onDestroy()
	{
		if ( !hasMoved ) return;
		if ( stroke == null ) return;
		// applyRange covers the whole old scatter path before resampling and the whole new one
		// afterwards.
		if ( scatterPath != null ) applyRange( scatterPath, 0, scatterPath.size() );
		resamplePath();
		if ( scatterPath != null ) applyRange( scatterPath, 0, scatterPath.size() );
	}

	@Override
	public void onChildRemoved( SceneNode node )
	{
		// Each call builds a new distance slider with range 0 to 100, starting at the current
		// distance, and attaches it to the given node.
		MultiSlider slider = new AreaDistanceSlider( this, R.string.action_option_area_distance, getView(), 0, 0, 0, toViewScale( 4 ) );
		slider.setRange( 0, 100 );
		slider.addValue( distance );
		node.addChild( slider );
	}

	@Override
	public int getIconResId()
	{
		return R.drawable.ic_random;
	}

	@Override
	public int getTextResId()
	{
		return R.string.action_tool_scatterfill;
	}
}
