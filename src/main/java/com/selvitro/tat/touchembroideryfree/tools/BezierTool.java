/*
 * Builds one curve by touch and commits it as stitches. The first touch-down creates a SplineCurve
 * at the touch point. Later touch-downs either grab a curve point through hitTest or, away from
 * the curve, commit its path as a stitch node and discard the curve. Drags go to insertPoint with
 * the active index, and onDraw previews the curve.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.pintograph.ToolController;
import com.selvitro.tat.touchembroideryfree.path.TaggedPath;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;

public class BezierTool extends BaseTool {

    /**
     * Curve being edited; null before the first touch and after each commit.
     */
    private SplineCurve curve;
    /**
     * Index handed to insertPoint on each move and replaced by its return value.
     */
    private int activeIndex;

    public BezierTool(ToolController toolController, SceneManager patternGroup) {
        super(toolController, patternGroup);
    }

    @Override
    public int onTouchMode(MotionEvent motionEvent) {
        float viewCellInScene;
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                viewCellInScene = getView().getViewCellInScene();
                if (this.curve == null) {
                    this.curve = new SplineCurve();
                    this.curve.resetPoints(motionEvent.getX(), motionEvent.getY());
                    // A new curve starts with index 1 active, so the first drag moves that point.
                    this.activeIndex = 1;
                    return 0;
                }
                // A result of -1 marks a touch that hit no curve point.
                this.activeIndex = this.curve.hitTest(motionEvent.getX(), motionEvent.getY(), viewCellInScene);
                if (this.activeIndex != -1) {
                    getView().notifyListeners(1050624);
                    return 2;
                }
                // tapping away from the curve commits it as stitches
                TaggedPath path = this.curve.getPath();
                this.document.selectAll();
                this.document.addStitchNode(path);
                this.document.deselectAll();
                this.curve = null;
                invalidate();
                return 1;
            // Lift, cancel and pointer-up all fall through to the shared notify and return 0
            // below.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.curve != null) {
                    // The returned index is kept, so the next move goes to the point insertPoint
                    // reports.
                    this.activeIndex = this.curve.insertPoint(this.activeIndex, motionEvent.getX(), motionEvent.getY());
                }
                invalidate();
                return 0;
            default:
                return 2;
        }
        getView().notifyListeners(2099200);
        return 0;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.curve != null) {
            this.curve.draw(canvas, getView().getViewCellInScene());
        }
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_bezier;
    }

    @Override
    public int getTextResId() {
        return R.string.action_tool_bezier;
    }
}
