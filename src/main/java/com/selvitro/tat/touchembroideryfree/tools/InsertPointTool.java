/*
 * Drags a stitch point on the selected object. On touch-down, a hit test against the back of the
 * selection yields a StitchCursor. Only when that cursor is in range does the document go into
 * select-all and the cursor take the touch position. Each move updates the cursor and applies the
 * node range around it. A second finger, cancel or pointer-up deselects without auto-spacing,
 * while a normal release runs applyAutoSpacing and then deselects.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.pattern.StitchCursor;
import com.selvitro.tat.touchembroideryfree.pintograph.ToolController;

public class InsertPointTool extends BaseTool {
	/**
	 * Set on each touch-down and kept after release; ACTION_MOVE checks it only for null.
	 */
	private StitchCursor cursor;

	public InsertPointTool(final ToolController pintograph,
			final SceneManager document) {
		super(pintograph, document);
	}

	@Override
	public int onTouchMode(final MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			DesignObject selected = document.getSelected();
			if (selected == null) {
				return 3;
			}

			cursor = selected.hitTestBack(event.getX(),
					event.getY(), getView().getViewCellInScene());
			// A hit outside range returns before selectAll, so nothing is changed.
			if (!cursor.isInRange()) {
				return 3;
			}
			
			getView().notifyListeners(1050624);
			document.selectAll();
			cursor.setPosition(event.getX(), event.getY());
			cursor.getPattern().notifyChanged();
			return 2;

		case MotionEvent.ACTION_MOVE:
			if (cursor == null) {
				return 3;
			}

			if (event.getPointerCount() > 1) {
				document.deselectAll();
				getView().notifyListeners(2099200);
				return 3;
			}

			cursor.updatePosition(event.getX(), event.getY());
			// Applies the node range with 1 and 1 around the cursor after each position update.
			applyNodeRange(cursor, 1, 1);
			return 0;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_POINTER_UP:
			document.deselectAll();
			getView().notifyListeners(2099200);
			return 3;

		case MotionEvent.ACTION_UP:
			// Auto-spacing runs only on a normal release, not on cancel or a pointer leaving.
			document.applyAutoSpacing();
			document.deselectAll();
			getView().notifyListeners(2099200);
			return 2;
		}

		return 2;
	}

	@Override
	public int getIconResId() {
		return R.drawable.ic_add_circle_outline;
	}

	@Override
	public int getTextResId() {
		return R.string.action_tool_insertpoint;
	}
}
