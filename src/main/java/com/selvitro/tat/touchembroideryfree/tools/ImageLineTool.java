/*
 * While the primary pointer is down, onDestroy walks the selected object tree. For each editable
 * stitch path near the touch point, it nudges interior points by random offsets of up to 5 units.
 * A move is kept only when the ImageDiffScorer does not report a negative score for the changed
 * region. onPause builds the scorer from the tool-stack widget named "ImW", or ends the touch with
 * a message if there is none. onEnter and onExit drop the scorer and the random source. The jitter
 * value and brush settings are stored under "ILT" keys.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.path.GeometryUtils;
import com.selvitro.tat.touchembroideryfree.path.PointSeries;
import com.selvitro.tat.touchembroideryfree.path.TaggedPath;
import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.pintograph.ImageWidget;
import com.selvitro.tat.touchembroideryfree.pintograph.ToolController;
import com.selvitro.tat.touchembroideryfree.scene.MultiTouchTracker;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;

import java.util.Random;

public class ImageLineTool extends BaseTool {
	/**
	 * Persisted under the key "ILT:M" alongside the brush settings.
	 */
	private float jitter = 0.01f;
	/**
	 * Built in onPause and set to null in onEnter and onExit; jitterNode asks it to compare a
	 * region before and after each point move.
	 */
	private ImageDiffScorer scorer;
	private Random random;

	public ImageLineTool(final ToolController view, final SceneManager document) {
		super(view, document);
	}

	/**
	 * Recurses into children first. Then, for an editable object whose stitch path lies within the
	 * brush radius of the tracked touch point, it tries a random offset for each interior point
	 * inside the brush circle.
	 */
	private void jitterNode(final DesignObject sample) {
		if (sample.hasChildren()) {
			for (final DesignObject child : sample.getChildren()) {
				jitterNode(child);
			}
		}

		if (!sample.isEditable()) {
			return;
		}

		MultiTouchTracker tracker = getView().getTouchTracker();

		double px = tracker.getX();
		double py = tracker.getY();

		final PointSeries path = sample.getStitchPath();
		if (path == null) {
			return;
		}

		// The distance to the path's bounds gives an early exit before the per-point distance
		// checks.
		double distance = GeometryUtils.distanceToBounds(path, (float) px,
				(float) py);
		if (distance > brush.getRadius()) {
			return;
		}

		RectF dirty = new RectF();
		final int size = path.size();

		final int k = 5;
		// Starts at 1 and stops before size - 1, so the first and last points never move and every
		// tried point has both neighbors for the dirty rectangle.
		for (int i = 1; i < size - 1; ++i) {
			// Stops mid-path once the view is no longer running, leaving points moved so far in
			// place.
			if (!getView().isRunning()) {
				return;
			}

			if (GeometryUtils.distanceSquaredFromPoint(path, i, px, py) > brush
					.getRadiusSquared()) {
				continue;
			}

			double xx = path.getXAt(i);
			double yy = path.getYAt(i);

			double dx, dy;

			if (random == null) {
				random = new Random();
			}

			// Each offset is uniform in [-k, k). For example, k = 5 and nextDouble 0.8 give 10 *
			// (0.8 - 0.5) = 3.
			dx = k * 2 * (random.nextDouble() - .5);
			dy = k * 2 * (random.nextDouble() - .5);
                        
                        float oxf = (float) xx;
                        float oyf = (float) yy;
                        
			// The dirty rectangle spans the old point, the new point and both neighbors, so both
			// stitch segments that change lie inside the scored region.
			dirty.set(oxf, oyf, oxf, oyf);

			xx += dx;
			yy += dy;

			float pxf = (float) xx;
			float pyf = (float) yy;
			dirty.union(pxf, pyf);
			dirty.union(path.getXAt(i + 1), path.getYAt(i + 1));
			dirty.union(path.getXAt(i - 1), path.getYAt(i - 1));

			scorer.setRegion(dirty);
                        // refreshFirst runs before setPoint and refreshSecond after it, so the
                        // scorer sees the region first with the old point and then with the new
                        // one.
                        scorer.refreshFirst();

			path.setPoint(i, pxf, pyf);
                        scorer.refreshSecond();

                        // Revert the move when it makes the match with the image worse
                        if (scorer.score() < 0) {
                            path.setPoint(i, oxf, oyf);
                        } else {
                            sample.notifyChanged();
                        }
		}

		// Marks the whole view dirty once per pass rather than once per point.
		getView().markAllDirty();
	}

	@Override
	public void onEnter() {
		super.onEnter();
		scorer = null;
		random = null;
	}

	@Override
	public void writePrefs(final Editor editor) {
		super.writePrefs(editor);

		editor.putFloat("ILT:M", jitter);

		brush.saveSettings(editor, "ILT");
	}

	@Override
	public void readPrefs(final SharedPreferences prefs) {
		super.readPrefs(prefs);

		jitter = prefs.getFloat("ILT:M", jitter);

		brush.loadSettings(prefs, "ILT");
	}

	@Override
	public int onTouchMode(final MotionEvent event) {
		// Holds the view's monitor while the brush position and touch state change.
		synchronized (getView()) {
			brush.setPosition(event.getX(), event.getY());

			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				beginTouch();
				return 0;

			case MotionEvent.ACTION_MOVE:
				// A second finger ends the stroke.
				if (event.getPointerCount() > 1) {
					endTouch();
					return 3;
				}
				return 0;

			case MotionEvent.ACTION_CANCEL:
				endTouch();
				return 1;

			case MotionEvent.ACTION_UP:
				endTouch();
				return 0;
			}

			return 2;
		}
	}

	@Override
	public void onExit() {
		super.onExit();
		document.applyAutoSpacing();
		document.deselectAll();
		getView().notifyListeners(2099200);

		scorer = null;
		random = null;
		invalidate();
	}

	@Override
	public void onUpdate() {
		// Selects all and puts the brush at the tracked touch point; a fresh Random is made for
		// this stroke.
		document.selectAll();

		MultiTouchTracker tracker = getView().getTouchTracker();
		brush.setPosition(tracker.getX(), tracker.getY());

		random = new Random();

		getView().notifyListeners(1050624);
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// Scoring needs an image widget named "ImW" in the tool stack; without one, the touch ends
		// and an error toast is shown before any scorer exists.
		ImageWidget imageView = (ImageWidget) owner.toolStack.findByName("ImW");
		if (imageView == null) {
			endTouch();
			getView().showToastResource(R.string.msg_error_imagetool_requires_image);
			return;
		}
		
		scorer = new ImageDiffScorer(document, imageView);
	}

	@Override
	public void onDestroy() {
		MultiTouchTracker tracker = getView().getTouchTracker();
		// Both the previous and the current primary position go to the brush's bounds update
		// before any jitter runs.
		brush.updateBounds(getView(), tracker.getPrimaryPreviousX(),
				tracker.getPrimaryPreviousY());
		brush
				.updateBounds(getView(), tracker.getX(), tracker.getY());

		if (document.getSelected() == null) {
			return;
		}

		// Jitter only happens while pointer 0 is down.
		if (!tracker.isPointerActive(0)) {
			return;
		}

		jitterNode(document.getSelected());
	}

	@Override
	public void onChildRemoved(SceneNode parent) {
		// Adds the tool's options control when the parent's children are rebuilt.
		parent.addChild(new ToolOptions(getView(), this));
	}

	@Override
	public int getIconResId() {
		return R.drawable.ic_photo;
	}

	@Override
	public int getTextResId() {
		return R.string.action_tool_imageline;
	}

	@Override
	public int getKind() {
		// Returns 1 when nothing is selected, 0 otherwise.
		return document.getSelected() == null ? 1 : 0;
	}
}
