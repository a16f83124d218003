/*
 * Stitch-path editing tool: layoutChildren builds a StitchIndex over the scene manager's stitches,
 * then adds a done button, two step buttons, a slider covering every stitch, and a row of mode
 * buttons. The TouchHandler classes share the encoded selectedIndex: they pick a stitch by hit
 * test, move the selected stitch, or insert a point beside it, and they select all of the
 * manager's content while a finger is down. Selection changes move the slider handle and can
 * animate the view to the chosen stitch. ActionButton presses write their flag into the low bits
 * of touchFlags.
 */
package com.selvitro.tat.touchembroideryfree.path2;

import android.graphics.Paint;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.path.GeometryUtils;
import com.selvitro.tat.touchembroideryfree.path.Point;
import com.selvitro.tat.touchembroideryfree.path.PointSeries;
import com.selvitro.tat.touchembroideryfree.path.PointSequence;
import com.selvitro.tat.touchembroideryfree.path.TaggedPath;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.pattern.StitchCursor;
import com.selvitro.tat.touchembroideryfree.pintograph.ImageWidget;
import com.selvitro.tat.touchembroideryfree.pintograph.ToolController;
import com.selvitro.tat.touchembroideryfree.scene.CenterAnimator;
import com.selvitro.tat.touchembroideryfree.scene.SceneChangeListener;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.transform.TransformScene;
import com.selvitro.tat.touchembroideryfree.scene.control.DoneButton;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;
import com.selvitro.tat.touchembroideryfree.scene.control.SmallButton;

public class PathEditTool extends TransformScene implements SceneChangeListener {

    /**
     * Set in layoutChildren from the controller's manager; the handlers use it for hit tests and
     * for selecting and deselecting all.
     */
    SceneManager editor;

    /**
     * Built in layoutChildren, so resetSlider, centerOnPoint and every handler need layoutChildren
     * to have run first.
     */
    StitchIndex model;
    private final CenterAnimator focusPoint;
    /**
     * Holds an encoded index from StitchIndex.encode, not a global position. Use
     * model.absoluteIndex before passing it to the slider.
     */
    int selectedIndex = 0;
    /**
     * Set to the stitch after each hit; -1 until the first hit.
     */
    int hoverIndex = -1;
    /**
     * Touch tolerance in view units; hit tests and the tap check use half of it, and
     * onSceneChanged replaces the value set in layoutChildren.
     */
    double pointRadius;
    final Paint paint;
    LineSlider slider;
    private final ToolController context;
    ImageWidget pathStyle;

    public PathEditTool(SceneView view, ToolController context) {
        super(view);
        this.context = context;
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        focusPoint = new CenterAnimator(view);
    }

    /**
     * The slider spans absolute stitch indices from 0 to the last stitch, so it must be reset
     * whenever the stitch count changes.
     */
    final void resetSlider() {
        slider.setRange(0, model.stitchCount() - 1);
    }

    /**
     * A stitch that the index cannot resolve is skipped; otherwise the animator gets the stitch
     * position as its target and is queued as a view task.
     */
    void centerOnPoint(int index) {
        Point p = model.getStitch(index);
        if (p != null) {
            SceneView view = getView();
            focusPoint.setTarget(p.getX(), p.getY());
            view.addTask(focusPoint);
        }
    }

    /**
     * The handlers here return 3 on each early rejection and 0 otherwise.
     */
    interface TouchHandler {

        int onTouch(MotionEvent event);
    }

    class PointMoveHandler implements TouchHandler {

        @Override
        public int onTouch(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Picks the stitch nearest the touch within half of pointRadius; a miss, or a
                    // hit outside the cursor's range, leaves the selection unchanged.
                    StitchCursor hit = editor.hitTestFlagged(event.getX(), event.getY(), pointRadius / 2, false);
                    if (hit == null) {
                        return 3;
                    }
                    if(!hit.isInRange()){
                        return 3;
                    }
                    TaggedPath tp = hit.getPattern().getStitchPath();
                    int pointIndex = model.indexOfGroup(tp);
                    // The group is found from the hit's stitch path, and its position is combined
                    // with the stitch index within that group.
                    selectedIndex = StitchIndex.encode(pointIndex, hit.index);
                    hoverIndex = model.offsetIndex(selectedIndex, 1);
                    slider.setValue(model.absoluteIndex(selectedIndex));
                    Point cursor = model.getStitch(selectedIndex);
                    if (cursor == null) {

                        return 3;
                    }

                    editor.selectAll();
                    break;
                case MotionEvent.ACTION_UP:
                    editor.deselectAll();
                    break;
                case MotionEvent.ACTION_MOVE:
                    Point p = model.getStitch(selectedIndex);
                    if (p == null) {
                        return 3;
                    }
                    // The point is marked at its old and new position around the move.
                    markPoint((float) p.getX(), (float) p.getY(), (float) pointRadius);
                    p.setPosition(event.getX(), event.getY());
                    markPoint((float) p.getX(), (float) p.getY(), (float) pointRadius);
                    break;
            }
            return 0;
        }
    }

    /**
     * Unlike PointMoveHandler, this handler does no hit test and keeps the current selection; the
     * touch must land within half of pointRadius of the selected stitch.
     */
    class PointTapHandler implements TouchHandler {

        @Override
        public int onTouch(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Point cursor = model.getStitch(selectedIndex);
                    if (cursor == null) {
                        return 3;
                    }

                    if (GeometryUtils.distanceToPoint(cursor, event.getX(), event.getY()) > pointRadius / 2) {
                        return 3;
                    }

                    editor.selectAll();
                    break;
                case MotionEvent.ACTION_UP:
                    editor.deselectAll();
                    break;
                case MotionEvent.ACTION_MOVE:
                    Point p = model.getStitch(selectedIndex);
                    if (p == null) {
                        return 3;
                    }
                    markPoint((float) p.getX(), (float) p.getY(), (float) pointRadius);
                    p.setPosition(event.getX(), event.getY());
                    markPoint((float) p.getX(), (float) p.getY(), (float) pointRadius);
                    break;
            }
            return 0;
        }
    }

    /**
     * Inserts a new point at the touch position next to the selected stitch, only when its group
     * is a PointSeries; selectAll still runs for other groups.
     */
    class PointDragHandler implements TouchHandler {

        @Override
        public int onTouch(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    PointSequence group = model.findGroup(selectedIndex);
                    int pointIndex = model.stitchIndex(selectedIndex);
                    Point cursor = model.getStitch(selectedIndex);
                    if (cursor == null) {

                        return 3;
                    }

                    editor.selectAll();
                    if (group instanceof PointSeries) {
                        // For the last stitch, the point is inserted after it and the selection
                        // advances; e.g. in a group of 5, selecting stitch 4 inserts at 5 and
                        // selects 5, while selecting stitch 2 inserts at 2 and leaves
                        // selectedIndex unchanged.
                        if (pointIndex == group.size() - 1) {
                            ((PointSeries) group).insertPoint(model.stitchIndex(selectedIndex) + 1, event.getX(), event.getY());
                            selectedIndex = model.offsetIndex(selectedIndex, 1);
                        } else {
                            ((PointSeries) group).insertPoint(model.stitchIndex(selectedIndex), event.getX(), event.getY());

                        }
                        // The stitch count has grown, so the range is reset before the handle is
                        // placed at the new absolute index.
                        resetSlider();
                        slider.setValue(model.absoluteIndex(selectedIndex));
                        centerOnPoint(selectedIndex);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    editor.deselectAll();
                    break;
            }
            return 0;
        }
    }

    /**
     * Only a down event does anything: it picks a stitch, centers the view on it and moves the
     * slider, without selecting everything.
     */
    class SegmentSelectHandler implements TouchHandler {

        @Override
        public int onTouch(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    StitchCursor hit = editor.hitTestFlagged(event.getX(), event.getY(), pointRadius / 2, false);
                    if (hit == null) {
                        return 3;
                    }
                    if(!hit.isInRange()){
                        return 3;
                    }
                    TaggedPath tp = hit.getPattern().getStitchPath();
                    int pointIndex = model.indexOfGroup(tp);
                    selectedIndex = StitchIndex.encode(pointIndex, hit.index);
                    hoverIndex = model.offsetIndex(selectedIndex, 1);
                    centerOnPoint(selectedIndex);
                    slider.setValue(model.absoluteIndex(selectedIndex));
                    break;
            }
            return 0;
        }
    }

    /**
     * Order matters: the model has to exist before the slider, which takes it, and before
     * resetSlider reads its stitch count.
     */
    @Override
    public void layoutChildren(SceneNode host, SceneNode overlay) {
        pathStyle = (ImageWidget) context.toolStack.findByName("ImW");
        // Registers this tool with the view; onSceneChanged recomputes pointRadius from the view's
        // scale.
        getView().addMatrixListener(this);
        pointRadius = toViewScale(2.0F);
        model = new StitchIndex(context.getManager());
        SceneView view = host.getView();
        editor = context.getManager();
        editor.selectAll();
        host.addChild(new DoneButton(view, view.floatFractionOfWidth(0.9F), fractionOfViewHeight(0.1F)));
        SceneNode stepButton, incButton;
        stepButton = new PreviousStepHandler(this, view, 0, fractionOfViewHeight(0.5F), toViewScale(2), R.drawable.ic_previous);
        incButton = new NextStepHandler(this, view, fractionOfViewWidth(1) - toViewScale(2), toViewY(0.5), toViewScale(2), R.drawable.ic_next);
        // The slider runs from 5% to 95% of the width at 90% of the height.
        slider = new SliderStepHandler(this, view, toViewX(0.05), toViewY(0.9), toViewX(0.95), toViewY(0.9), toViewScale(1), model);

        SceneNode rightBox = new SmallButton(view, fractionOfViewWidth(0.5F), toViewY(0.1));
        rightBox.add(new StepDownHandler(this, view, toViewScale(2), R.drawable.ic_delete));

        rightBox.add(new ActionButton(view, R.drawable.ic_hand, 0));
        rightBox.add(new ActionButton(view, R.drawable.ic_add_circle_outline, 1));
        rightBox.add(new ActionButton(view, R.drawable.ic_movepoint, 3));
        rightBox.add(new ActionButton(view, R.drawable.ic_location_fixed, 2));
        host.add(rightBox);
        // ActionButton.onModeChanged checks for this same value to find the button whose flag
        // matches touchFlags.
        rightBox.setMode(132096);
        // At value 0 and offset 0 the handle starts at the left end, and resetSlider then sets the
        // range to the current stitch count.
        slider.setValue(0);
        resetSlider();
        host.add(slider);
        host.add(stepButton);
        host.add(incButton);
        // The touch layer goes on the overlay, above the host's controls; selectedIndex starts at
        // 0, so the view first centers on the first stitch.
        overlay.add(new EditTouchLayer(this, view, true));
        invalidate();
        centerOnPoint(selectedIndex);

    }

    @Override
    public void onSceneChanged() {
        // The radius shrinks more slowly than the zoom grows: scale 1 gives 20.833, and scale 2
        // gives about 20.833 / 1.337, which is 15.58.
        pointRadius = 20.833;
        pointRadius /= Math.pow(getView().getScale(), .419);
    }

    /**
     * The low 16 bits hold the targetFlag of the last ActionButton pressed; the higher bits are
     * left alone.
     */
    int touchFlags = 0;

    /**
     * One button per touch mode; layoutChildren creates them with flags 0, 1, 3 and 2.
     */
    public class ActionButton extends IconTextButton {

        final int targetFlag;

        ActionButton(SceneView view, int icon, int f) {
            super(view, view.toPixels(2), icon);
            targetFlag = f;
        }

        @Override
        public void onModeChanged(int flags) {
            super.onModeChanged(flags);
            // When the parent applies the group mode, only the button whose flag matches the low
            // bits of touchFlags is given the second mode value on top.
            if (flags == 132096
                    && (touchFlags & 0xFFFF) == targetFlag) {
                super.onModeChanged(263168);
            }
        }

        @Override
        public int onTouchMode(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Clears only the low 16 bits before setting this button's flag, then sets the
                    // parent's mode to the value that onModeChanged checks for, and fills the
                    // pressed button.
                    touchFlags &= ~0xFFFF;
                    touchFlags |= targetFlag;
                    if (parent != null) {
                        parent.setMode(132096);
                    }
                    setFillColor(0xFFAAAAFF);
                    break;

            }
            return 0;
        }
    }

}
