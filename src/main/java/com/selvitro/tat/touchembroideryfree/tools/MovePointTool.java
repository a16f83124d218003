/*
 * Drags one point of the selected design object. ACTION_DOWN hit-tests the selection using the
 * view's cell size and keeps the resulting StitchCursor, and each single-finger ACTION_MOVE moves
 * that point. A second pointer, a cancel or a lift ends the drag with deselectAll and notification
 * 2099200, and ACTION_UP applies the document's auto spacing first.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.pattern.StitchCursor;
import com.selvitro.tat.touchembroideryfree.pintograph.ToolController;

public class MovePointTool extends BaseTool {
    private StitchCursor pointHandle;

    public MovePointTool(ToolController owner, SceneManager pattern) {
        super(owner, pattern);
    }

	@Override
	public int onTouchMode(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
            // Without a selection, or when the hit lands out of range, no drag starts and 3 is
            // returned.
            if (document.getSelected() == null) {
                return 3;
            }
            pointHandle = document.getSelected().hitTest2(event.getX(), event.getY(),
					getView().getViewCellInScene());
			if (!pointHandle.isInRange()) {
				return 3;
			}
			getView().notifyListeners(1050624);
			document.selectAll();
			return 2;
		case MotionEvent.ACTION_MOVE:
			if (pointHandle == null) {
				return 3;
			}
			if (event.getPointerCount() > 1) {
				document.deselectAll();
				getView().notifyListeners(2099200);
				return 3;
			}
			if (document.isAutoInsertSpacing() && pointHandle.stepForward(getMaxSpacing())) {
				invalidate();
			}
			if (document.isAutoRemoveNear() && pointHandle.stepBackward(getMinSpacing())) {
				invalidate();
			}
			// Marks the point and one neighbour on each side before the move and again after it,
			// so both the old and the new areas are covered.
			applyNodeRange(pointHandle, 1, 1);
			pointHandle.updatePosition(event.getX(), event.getY());
			applyNodeRange(pointHandle, 1, 1);
			pointHandle.getPattern().notifyChanged();
			return 0;
		case MotionEvent.ACTION_UP:
			document.applyAutoSpacing();
			document.deselectAll();
			getView().notifyListeners(2099200);
			return 3;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			document.deselectAll();
			getView().notifyListeners(2099200);
			return 3;
		}
		return 2;
	}

	@Override
	public int getIconResId() {
		return R.drawable.ic_movepoint;
	}

	@Override
	public int getTextResId() {
		return R.string.action_tool_movepoint;
	}
}
