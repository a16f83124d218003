/*
 * While the primary pointer is down, onDestroy walks the selected object tree. It moves each
 * stitch point inside the brush circle by a random offset shaped by four directional amounts and a
 * randomness mix. Touch handling updates the brush bounds and position, begins the stroke on down,
 * and ends it on up, on cancel or on a second finger. onPause selects all, and onExit runs
 * auto-spacing and deselects. The five amounts are stored under "WT:" keys and the brush settings
 * under "SwM".
 */
package com.selvitro.tat.touchembroideryfree.tools;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.path.GeometryUtils;
import com.selvitro.tat.touchembroideryfree.path.PointSeries;
import com.selvitro.tat.touchembroideryfree.path.TaggedPath;
import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.pintograph.ToolController;
import com.selvitro.tat.touchembroideryfree.scene.MultiTouchTracker;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;

import java.util.Random;

public class WiggleTool extends BaseTool {
	/**
	 * One generator shared by every WiggleTool instance.
	 */
	public static final Random RANDOM = new Random();

	/**
	 * Per-direction offset amounts and the share of each that is random; with all values at 1,
	 * each offset lies in (-1, 1).
	 */
	public float left = 1, top = 1, right = 1, bottom = 1, randomness = 1;

	public WiggleTool(final ToolController pintograph,
			final SceneManager document) {
		super(pintograph, document);
	}

	/**
	 * Recurses into children first, then moves the points of an editable object whose path bounds
	 * lie within the brush radius of the tracked touch point.
	 */
	private void wiggleNode(final DesignObject node) {
		if (node.hasChildren()) {
			for (final DesignObject child : node.getChildren()) {
				wiggleNode(child);
			}
		}

		if (!node.isEditable()) {
			return;
		}

		MultiTouchTracker tracker = getView().getTouchTracker();

		double px = tracker.getX();
		double py = tracker.getY();

		final PointSeries path = node.getStitchPath();

		double distance = GeometryUtils.distanceToBounds(path, (float) px,
				(float) py);
		// The distance to the path's bounds gives an early exit before the per-point checks.
		if (distance > brush.getRadius()) {
			return;
		}

		final int size = path.size();
		for (int i = 0; i < size; ++i) {
			// Stops mid-path once the view is no longer running, leaving points moved so far in
			// place.
			if (!getView().isRunning()) {
				break;
			}

			if (GeometryUtils.distanceSquaredFromPoint(path, i, tracker.getX(),
					tracker.getY()) > brush.getRadiusSquared()) {
				continue;
			}

			float xx = path.getXAt(i);
			float yy = path.getYAt(i);

			float dx = 0, dy = 0;

			// Both the old and the new position are passed to markPoint.
			markPoint(xx, yy);

			// Each side contributes its amount times (r * U + (1 - r) / 2), with U in [0, 1).
			// Example: right 4, left 2, r 0.5, draws 0.6 and 0.2 give dx = 4 * 0.55 - 2 * 0.35 =
			// 1.5. With r = 0, the move is fixed at (right - left) / 2.
			dx += right * randomness * RANDOM.nextFloat() + right * ((1 - randomness) / 2f);
			dx -= left * randomness * RANDOM.nextFloat() + left * ((1 - randomness) / 2f);
                        
			dy += bottom * randomness * RANDOM.nextFloat() + bottom * ((1 - randomness) / 2f);
			dy -= top * randomness * RANDOM.nextFloat() + top * ((1 - randomness) / 2f);

			xx += dx;
			yy += dy;

			markPoint(xx, yy);

			path.setPoint(i, xx, yy);
			// Notifies after every moved point rather than once per object.
			node.notifyChanged();
		}
	}

	public float getRandomness() {
		return randomness;
	}

	public float getBottom() {
		return bottom;
	}

	public float getLeft() {
		return left;
	}

	public float getRight() {
		return right;
	}

	public float getTop() {
		return top;
	}

	@Override
	public void writePrefs(final Editor editor) {
		super.writePrefs(editor);

		editor.putFloat("WT:L", left);
		editor.putFloat("WT:T", top);
		editor.putFloat("WT:R", right);
		editor.putFloat("WT:B", bottom);
		editor.putFloat("WT:rnd", randomness);

		brush.saveSettings(editor, "SwM");
	}

	@Override
	public void readPrefs(final SharedPreferences prefs) {
		super.readPrefs(prefs);

		left = prefs.getFloat("WT:L", left);
		top = prefs.getFloat("WT:T", top);
		right = prefs.getFloat("WT:R", right);
		bottom = prefs.getFloat("WT:B", bottom);
		randomness = prefs.getFloat("WT:rnd", randomness);

		brush.loadSettings(prefs, "SwM");
	}

	@Override
	public int onTouchMode(final MotionEvent event) {
		synchronized (getView()) {
			MultiTouchTracker tracker = getView().getTouchTracker();
			// Both the previous primary position and the event position go to the brush's bounds
			// update before the brush moves to the tracked point.
			brush.updateBounds(getView(), tracker.getPrimaryPreviousX(),
					tracker.getPrimaryPreviousY());
			brush.updateBounds(getView(), event.getX(), event.getY());
			brush.setPosition(tracker.getX(), tracker.getY());

			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Notifies listeners with 1050624 before the stroke begins.
				getView().notifyListeners(1050624);
				beginTouch();
				return 0;

			case MotionEvent.ACTION_MOVE:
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
				return 2;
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

		invalidate();
	}

	@Override
	public void onUpdate() {
	}

	@Override
	public void onPause() {
		super.onPause();
		// Selects all on pause, so the edits run inside a selectAll and deselectAll pair that
		// onExit closes.
		document.selectAll();
	}

	@Override
	public void onDestroy() {
		MultiTouchTracker tracker = getView().getTouchTracker();
		if (document.getSelected() == null) {
			return;
		}

		// Wiggling only happens while pointer 0 is down.
		if (!tracker.isPointerActive(0)) {
			return;
		}

		wiggleNode(document.getSelected());
	}

	public void setRandomness(float randomness) {
		this.randomness = randomness;
	}

	public void setBottom(float bottom) {
		this.bottom = bottom;
	}

	@Override
	public void onChildRemoved(SceneNode parent) {
		// Adds the SwiggleTool control, built with this tool, when the parent's children are
		// rebuilt.
		parent.addChild(new SwiggleTool(getView(), this));
	}

	public void setLeft(float left) {
		this.left = left;
	}

	public void setRight(float right) {
		this.right = right;
	}

	@Override
	public int getIconResId() {
		return R.drawable.ic_shuffle;
	}

	public void setTop(float top) {
		this.top = top;
	}

	@Override
	public int getTextResId() {
		return R.string.action_tool_squiggle;
	}

	@Override
	public int getKind() {
		// Returns 1 when nothing is selected, 0 otherwise.
		return document.getSelected() == null ? 1 : 0;
	}
}
