/*
 * Freehand tool that turns a finger stroke into a polyline and adds it to the document as
 * stitches. A touch-down starts a path with an anchor point and a movable tail. Each move drags
 * the tail and fixes a new vertex when the open segment is long or turns sharply. On lift, the
 * path is converted by a PatternTransform built from angle and distance, which are set by the
 * sliders from onChildRemoved and persisted through the preference methods. onDraw shows the
 * stitch lines of the stroke in progress and a line from its first point to its last.
 */
package com.selvitro.tat.touchembroideryfree.tools.option;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.path.GeometryUtils;
import com.selvitro.tat.touchembroideryfree.path.TaggedPath;
import com.selvitro.tat.touchembroideryfree.pathgraph.PatternTransform;
import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.pintograph.ToolController;
import com.selvitro.tat.touchembroideryfree.scene.MultiTouchTracker;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.control.MultiSlider;
import com.selvitro.tat.touchembroideryfree.tools.BaseTool;

public class EulerianTool extends BaseTool {
	/**
	 * Defaults 4 and 0 are also the values the sliders return to on reset.
	 */
	double distance = 4, angle = 0;
	/**
	 * Null between strokes or after a dropped one; the move handler and the closing line in onDraw
	 * check for this.
	 */
	private TaggedPath points = new TaggedPath();
	private final Paint outlinePaint = new Paint(), linePaint = new Paint();
	private final float[] guideLines = null;

	public EulerianTool(ToolController pt, SceneManager man) {
		super(pt, man);
		linePaint.setColor(Color.BLUE);
		linePaint.setStrokeWidth(1);
	}
	
	@Override
	public void writePrefs(SharedPreferences.Editor editor){
		super.writePrefs(editor);
		
		// Stored as floats, so readPrefs gets back a float-rounded copy of the doubles.
		editor.putFloat("EuT:D", (float) distance);
		editor.putFloat("EuT:A", (float) angle);
	}
	
	@Override
	public void readPrefs(SharedPreferences preferences){
		super.readPrefs(preferences);
		
		// Missing keys fall back to the current field values.
		distance = preferences.getFloat("EuT:D", (float)distance);
		angle = preferences.getFloat("EuT:A", (float)angle);
	}
	
	@Override
	public int onTouchMode(MotionEvent curEvent) {
		MultiTouchTracker tracker;
		double sx, sy;
		float x, y;
		int lastPoint;

		switch (curEvent.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			getView().notifyListeners(1050624);
			// Two identical points: index 0 stays as the stroke's anchor, and the last point is
			// the tail that each move overwrites.
			points = new TaggedPath();
			points.addPoint(curEvent.getX(), curEvent.getY());
			points.addPoint(curEvent.getX(), curEvent.getY());
			return 2;
		case MotionEvent.ACTION_MOVE:
			if (points == null)
				return 1;
			// A second finger drops the stroke, and later moves return 1 until the next down.
			if (curEvent.getPointerCount() > 1) {
				points = null;
				return 3;
			}

			tracker = getView().getTouchTracker();

			sx = tracker.getPrimaryPreviousX();
			sy = tracker.getPrimaryPreviousY();
			x = curEvent.getX();
			y = curEvent.getY();
			
			lastPoint = points.size() - 1;
			// The tail follows the finger, and dist is the length of the open segment from the
			// last fixed vertex to the tail.
			points.setPoint(lastPoint, x, y);
			float lastX = points.getXAt(lastPoint), lastY = points.getYAt(lastPoint);
			
			double dist = GeometryUtils.distance(lastX, lastY,
						points.getXAt(lastPoint - 1),
						points.getYAt(lastPoint - 1));
			
			// When the tracker's previous X is NaN, no vertex is fixed on this move.
			if (!Double.isNaN(sx)) {
				// The two thresholds come from the document: a segment longer than getSkew is
				// always closed at the previous touch position, and one longer only than
				// getRotation is closed only if it turns.
				if (dist > document.getSkew()) {
					// End the line
					points.insertPoint(lastPoint, (float) sx, (float) sy);
				} else if (dist > document.getRotation()) {
					// Bend the line
					
					double thick = GeometryUtils.angleBetween(x, y, sx, sy);
					
					// With three or more points, the reference direction runs between the last two
					// fixed vertices; with only the anchor and tail, it runs between the current
					// position and the tracker's start.
					double fromX = x, fromY = y;
					double loX, loY;
					if (points.size() >= 3) {
						fromX = points.getXAt(lastPoint - 1);
						fromY = points.getYAt(lastPoint - 1);
						
						loX = points.getXAt(lastPoint - 2);
						loY = points.getYAt(lastPoint - 2);
					} else {
						loX = tracker.getPrimaryStartX();
						loY = tracker.getPrimaryStartY();
					}
					
					double fabric = GeometryUtils.angleBetween(fromX, fromY, loX, loY);
					
					// Example: if the reference segment points right and the latest step points
					// straight up, they differ by π/2, which is above π/3 (60 degrees), so a
					// vertex is inserted; a 30-degree drift is not.
					if (Math.abs(GeometryUtils.wrapAngleDifference(thick, fabric)) > Math.PI / 3) {
						// End the line
						points.insertPoint(lastPoint, (float) sx, (float) sy);
					}
				}
			}

			// The range ends at the old tail index, so after an insert it covers the last fixed
			// vertex and the newly inserted one, and otherwise that vertex and the tail.
			applyRange(points, lastPoint - 1, lastPoint);
			return 0;
		case MotionEvent.ACTION_UP:
			// More than two points means at least one vertex was fixed during the drag, so a tap
			// or a short straight drag adds nothing.
			if (points != null && points.size() > 2) {
				document.selectAll();
				// The transform uses the angle and distance values current at lift time.
				PatternTransform stitches =
						new PatternTransform(angle, distance);
				document
						.addStitchNode(stitches
								.transform(points));
				document.deselectAll();

				getView()
						.notifyListeners(2099200);
			} else
				points = null;
		// ACTION_UP falls through to here, so points is cleared after every lift, whether or not
		// stitches were added.
		case MotionEvent.ACTION_CANCEL:
			points = null;
			break;
		// Lifting a second finger also drops the stroke.
		case MotionEvent.ACTION_POINTER_UP:
			points = null;
			return 3;
		}

		// Down returns 2 and pointer-up returns 3 directly; up, cancel and unhandled actions reach
		// this return.
		return 2;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		DesignObject.drawStitchLines(canvas, points, outlinePaint);

		if (guideLines != null) {
			canvas.drawLines(guideLines, outlinePaint);
		}
		
		if (points != null) {
			int lastPoint = points.size() - 1;
			
			canvas.drawLine(points.getXAt(0), points.getYAt(0),
					points.getXAt(lastPoint), points.getYAt(lastPoint),
					outlinePaint);
		}
	}

	@Override
	public void onChildRemoved(SceneNode lastChild) {
		// Fills the given container with two sliders, distance limited to 1–30 and angle to
		// -180–180, each starting at the tool's current value.
		MultiSlider conf = new AreaDistanceOption(this,
				R.string.action_option_area_distance, getView(), 0, 0, 0,
				toViewScale(4.0f));

		conf.setRange(1.0, 30.0);
		conf.addValue(distance);

		lastChild.addChild(conf);
		
		conf = new EulerianAngleOption(this,
				R.string.action_option_eulerian_angle, getView(), 0, 0, 0,
				toViewScale(4.0f));

		conf.setRange(-180.0, 180.0);
		conf.addValue(angle);

		lastChild.addChild(conf);
	}

	@Override
	public int getIconResId() {
		return R.drawable.ic_eulerfill;
	}

	@Override
	public int getTextResId() {
		return R.string.action_tool_eulerian;
	}
}
