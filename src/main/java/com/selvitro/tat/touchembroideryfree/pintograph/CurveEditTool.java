package com.selvitro.tat.touchembroideryfree.pintograph;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.path.GeometryUtils;
import com.selvitro.tat.touchembroideryfree.path.TaggedPath;
import com.selvitro.tat.touchembroideryfree.path.render.PathDrawer;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.curve.ShapePath;

/**
 * Edits the control points of a curve drawn between start and end markers. The first and last
 * points act as fixed anchors and can't be grabbed.
 */
public class CurveEditTool extends SceneNode {

	public interface Listener {

		public void onChange();

		public void end();
	}

	private Listener listener = null;
	private float startX, startY;
	/**
	 * position of the line end marker in scene coordinates.
	 */
	public float getEndX() {
		return endX;
	}

	public float getEndY() {
		return endY;
	}

	private float endX, endY;

	private int activeIndex = -1;

	public float getStartX() {
		return startX;
	}

	public float getStartY() {
		return startY;
	}

	/**
	 * control points of the curve; the first and last point are dropped when
	 * the curve is built
	 */
	private final TaggedPath points;

	private final Paint linePaint;
	private final Paint handlePaint;
	private final Paint activePaint;
	private final Paint guidePaint;


	public CurveEditTool(SceneView p) {
		super(p, true);

		points = new TaggedPath();

		linePaint = new Paint();
		linePaint.setColor(Color.DKGRAY);
		linePaint.setStrokeWidth(10f);

		handlePaint = new Paint();
		handlePaint.setColor(Color.GREEN);
		handlePaint.setAlpha(128);
		handlePaint.setStrokeWidth(10f);

		activePaint = new Paint();
		activePaint.setColor(Color.RED);
		activePaint.setAlpha(128);
		activePaint.setStrokeWidth(10f);

		guidePaint = new Paint();
		guidePaint.setColor(Color.BLUE);
		guidePaint.setAlpha(128);
		guidePaint.setStrokeWidth(10f);
	}

	@Override
	public void onDraw(Canvas c) {

		// line between start and end
		c.drawCircle(startX, startY, 25f, guidePaint);
		c.drawCircle(endX, endY, 25f, guidePaint);
		c.drawLine(startX, startY, endX, endY, guidePaint);

		// With fewer than two points, only the start and end markers are drawn.
		if (points.isEmpty() || points.size() < 2) return;

		// Points are drawn from index 1, the path from index 1 to size-2, and the first and last
		// segments in their own paints.
		PathDrawer.drawPointRange(c, points, linePaint, 25f, 1, points.size() - 1);
		PathDrawer.drawPathRange(c, points, linePaint, 1, points.size() - 2);
		PathDrawer.drawLine(c, points, handlePaint, 0, 1);
		PathDrawer.drawLine(c, points, activePaint, points.size() - 2, points.size() - 1);
	}

	@Override
	public int getKind() {
		return 0;
	}

	public TaggedPath getPoints() {
		return points;
	}

	public void setEnd(float x, float y) {
		endX = x;
		endY = y;
	}

	public void setStart(float ofsX, float ofsY) {
		startX = ofsX;
		startY = ofsY;
	}

	public float[] buildCurve() {
		// Removal works on a copy, so the edited points keep their anchors. With exactly two
		// points, the curve passed on is empty.
		TaggedPath p = new TaggedPath();
		p.appendPath(points);
		// remove the end points
		p.removePoint(p.size() - 1);
		p.removePoint(0);
		return ShapePath.normalizeSegment(p, startX, startY, endX, endY);
	}

	@Override
	public int onTouchMode(MotionEvent event) {
		float px = event.getX();
		float py = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			activeIndex = -1;
			// find which point is closest...
			float dis = 2f * getView().getViewCellInScene();

			activeIndex = GeometryUtils.nearestIndexWithin(points, px, py, dis);

			// the end points cannot be grabbed
			if (activeIndex == 0)
				activeIndex = -1;
			if (activeIndex == points.size() - 1)
				activeIndex = -1;

			// ... but we need a) the SMALLER distance, and b) insert point, not
			// modify

			double minDis = dis;
			if (activeIndex != -1) {
				double terr = GeometryUtils.distance(px, py, points.getXAt(activeIndex),
						points.getYAt(activeIndex));
				minDis = terr;
			}

			// insert a point instead if a segment lies closer than the grabbed point
			int ni = GeometryUtils.nearestSegmentIndex(points, event.getX(), event.getY(),
					(float) minDis / 2f);
			if (ni >= 0) {
				// create a new point and notify.
				points.insertPoint(ni + 1, event.getX(), event.getY());
				activeIndex = ni + 1;
				if (listener != null) listener.onChange();
			}
			// Returns 3 when nothing was grabbed or inserted.
			if (activeIndex == -1)
				return 3;
			break;
		}

		case MotionEvent.ACTION_MOVE:
			// The listener is notified before the point is moved.
			if (listener != null) listener.onChange();
			points.setPoint(activeIndex, px, py);

			// Points closer together than one view cell are merged, and the returned index follows
			// the dragged point.
			activeIndex = GeometryUtils.removeNearPoints(points, getView()
					.getViewCellInScene(), activeIndex);
			// ensure we still have two points
			while (points.size() < 2) {
				// Padding uses the finger position, so drawing and building always have two
				// points.
				points.addPoint(px, py);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (listener != null) listener.end();
			break;
		}
		// Every event redraws, including release.
		invalidate();
		return 0;
	}

	/**
	 * @param l set listener for change notifications. can be NULL.
	 */
	public void setListener(Listener l) {
		listener = l;
	}
}
