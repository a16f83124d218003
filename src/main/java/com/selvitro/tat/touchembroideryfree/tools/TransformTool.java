/*
 * Moves, scales and rotates the selected design object with one or two fingers. Each down event
 * records the pointers' span, angle and centroid. Each ACTION_MOVE builds a Matrix from the change
 * since the previous event, applies it to every editable object under the selection and stores the
 * new values, so the transforms build up step by step. finalizeLayer and copyLayer walk the same
 * tree, and onChildRemoved fills the overlay bar that LayerTools passes in with this tool's action
 * buttons.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import android.graphics.Matrix;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.path.TaggedPath;
import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.pintograph.ToolController;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;

public class TransformTool extends BaseTool {
    /**
     * The span is the vector from pointer 1 to pointer 0, or (1, 1) with one pointer; the center
     * is the centroid of all pointers, and the angle is in degrees.
     */
    private float spanX, spanY, centerX, centerY;
    private float angle;

    public TransformTool(ToolController owner, SceneManager pattern) {
        super(owner, pattern);
    }

    /**
     * Children are handled last to first and before their parent, so the parent's own test sees
     * any flagged children already removed; only objects that carry flag 256 and have no children
     * left are removed.
     */
    void finalizeLayer(DesignObject layer) {
        if (layer.hasChildren()) {
            for (int i = layer.getChildren().size() - 1; i >= 0; i--) {
                finalizeLayer((DesignObject) layer.getChildren().get(i));
            }
        }
        if (!layer.hasFlag(256)) {
            return;
        }
        if (layer.hasChildren()) {
            return;
        }
        layer.removeFromParent();
    }

    /**
     * Depth-first: descendants are transformed even when this object is not editable and keeps its
     * own data.
     */
    private void transformLayer(DesignObject layer, Matrix transform) {
        if (layer.hasChildren()) {
            for (DesignObject child : layer.getChildren()) {
                transformLayer(child, transform);
            }
        }
        if (layer.isEditable()) {
            layer.getData().transform(transform);
            layer.notifyChanged();
        }
    }

    /**
     * Flattens the tree: each object with a path, at any depth, is copied with the DesignObject
     * copy constructor and given to parent.collectVisible, while an object without a path is not
     * copied but its children still are.
     */
    void copyLayer(DesignObject layer, DesignObject parent) {
        if (layer.hasChildren()) {
            for (DesignObject child : layer.getChildren()) {
                copyLayer(child, parent);
            }
        }
        if (layer.hasPath()) {
            layer = new DesignObject(layer);
            parent.collectVisible(layer);
        }
    }

    private double angleOf(MotionEvent event) {
        if (event.getPointerCount() == 1) {
            return 0;
        } else {
            // atan2 of (dx, dy) measures from the y axis: with pointer 0 directly right of pointer
            // 1 the result is 90.
            return Math.toDegrees(Math.atan2(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)));
        }
    }

    /**
     * With one pointer both spans are 1, so the scale in ACTION_MOVE is sqrt(2) / sqrt(2) = 1 and
     * a one-finger drag only translates.
     */
    private float spanXOf(MotionEvent event) {
        if (event.getPointerCount() == 1) {
            return 1;
        } else {
            return event.getX() - event.getX(1);
        }
    }

    private float spanYOf(MotionEvent event) {
        if (event.getPointerCount() == 1) {
            return 1;
        } else {
            return event.getY() - event.getY(1);
        }
    }

    private float centerXOf(MotionEvent event) {
        int count = event.getPointerCount();
        if (count == 1) {
            return event.getX();
        }
        if (count == 0) {
            return Float.NaN;
        }
        float result = 0;
        for (int i = 0; i < count; i++) {
            result += event.getX(i);
        }
        return result / count;
    }

    private float centerYOf(MotionEvent event) {
        int count = event.getPointerCount();
        if (count == 1) {
            return event.getY();
        }
        if (count == 0) {
            return Float.NaN;
        }
        float result = 0;
        for (int i = 0; i < count; i++) {
            result += event.getY(i);
        }
        return result / count;
    }

    @Override
    public int onTouchMode(MotionEvent event) {
        // Both kinds of down event reset the baseline, so adding a finger starts a fresh
        // measurement instead of making the object jump.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                getView().notifyListeners(1050624);
                document.selectAll();
                spanX = spanXOf(event);
                spanY = spanYOf(event);
                angle = (float) angleOf(event);
                centerX = centerXOf(event);
                centerY = centerYOf(event);
                return 0;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                spanX = spanXOf(event);
                spanY = spanYOf(event);
                angle = (float) angleOf(event);
                centerX = centerXOf(event);
                centerY = centerYOf(event);
                return 0;
            }
            // Lifting one of several fingers, or a cancel, ends the gesture with 3 and skips auto
            // spacing; a plain ACTION_UP applies it and returns 2.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                document.deselectAll();
                getView().notifyListeners(2099200);
                return 3;
            case MotionEvent.ACTION_UP: {
                document.applyAutoSpacing();
                document.deselectAll();
                getView().notifyListeners(2099200);
                return 2;
            }
            case MotionEvent.ACTION_MOVE: {
                float newCenterX = centerXOf(event);
                float newCenterY = centerYOf(event);

                float newSpanX = spanXOf(event);
                float newSpanY = spanYOf(event);
                float newAngle = (float) angleOf(event);
                // Example: fingers moving from (0,0),(100,0) to (0,0),(200,0) move the center from
                // 50 to 100, so dx is 50; the span length goes from 100 to 200, so scale is 2
                // about (100,0); the angle stays -90, so da is 0. Pointer 1 then maps 100 to 150
                // to 200, landing under the finger.
                float dx = newCenterX - centerX;
                float dy = newCenterY - centerY;
                float da = angle - newAngle;
                Matrix transforms = new Matrix();
                transforms.postTranslate(dx, dy);
                float xx = (float)Math.sqrt((spanX * spanX) + (spanY * spanY));
                float ns = (float)Math.sqrt((newSpanX * newSpanX) + (newSpanY * newSpanY));
                float scale = ns / xx;
                // Scales about the new center, where the translation has moved the old center. The
                // rotation below pivots on the same point, after the state has been updated.
                transforms.postScale(scale, scale, newCenterX, newCenterY);
                centerX = newCenterX;
                centerY = newCenterY;
                spanX = newSpanX;
                spanY = newSpanY;
                transforms.postRotate(da, centerX, centerY);
                angle = newAngle;
                // Without a selection nothing is transformed, but the baseline is still updated,
                // so the next move measures from this event.
                DesignObject layer = document.getSelected();
                if (layer != null) {
                    transformLayer(layer, transforms);
                    invalidate();
                }
                return 0;
            }
        }
        return 2;
    }

    /**
     * LayerTools.showSelectedTool calls this with the cleared overlay node; nine action buttons
     * are added, each bound to this tool.
     */
    @Override
    public void onChildRemoved(SceneNode bar) {
        bar.addChild(new CopyLayerButton(this, getView(), R.drawable.ic_duplicate));
        bar.addChild(new FlipVerticalButton(this, getView(), R.drawable.ic_swap_vert));
        bar.addChild(new FlipHorizontalButton(this, getView(), R.drawable.ic_swap_horiz));
        bar.addChild(new RotateCwButton(this, getView(), R.drawable.ic_rotate_cw));
        bar.addChild(new RotateCcwButton(this, getView(), R.drawable.ic_rotate_ccw));
        bar.addChild(new ApplyAction(this, getView(), R.drawable.ic_delete));
        bar.addChild(new PasteAction(this, getView(), R.drawable.ic_cut));
        bar.addChild(new ClipboardAction(this, getView(), R.drawable.ic_copy));
        bar.addChild(new CopyAction(this, getView(), R.drawable.ic_paste));
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_layermove;
    }

    @Override
    public int getTextResId() {
        return R.string.action_tool_layer;
    }

    /**
     * Reports PanTool's kind, 1, when nothing is selected, and BaseTool's 0 otherwise.
     */
    @Override
    public int getKind() {
        DesignObject selected = document.getSelected();
        if (selected == null) {
            return 1;
        } else {
            return 0;
        }
    }
}
