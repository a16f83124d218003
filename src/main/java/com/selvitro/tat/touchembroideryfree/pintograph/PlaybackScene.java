/*
 * A replay screen that shows a design's stitches up to a moving position. layoutChildren reads the
 * total stitch count, starts at the end, and adds a progress slider, a done button, a row of
 * playback and speed controls, and a layer that draws stitchBlocks. refreshStitches refills
 * stitchBlocks under the view's lock by walking the design tree and cutting short the block that
 * holds the cut point. onDestroy advances the position by step, clamps it to the range and may
 * recenter the view on the last shown stitch.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.graphics.RectF;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.path.PointSeries;
import com.selvitro.tat.touchembroideryfree.path.TaggedPath;
import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.scene.PageChangeListener;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.transform.TransformScene;
import com.selvitro.tat.touchembroideryfree.scene.control.DoneButton;
import com.selvitro.tat.touchembroideryfree.scene.control.MultiSlider;
import com.selvitro.tat.touchembroideryfree.scene.control.SmallButton;
import com.selvitro.tat.touchembroideryfree.scene.control.TouchButton;

import java.util.ArrayList;

public class PlaybackScene extends TransformScene implements PageChangeListener {

    public PlaybackScene(SceneView scene, ToolController scene2) {
        super(scene);
        // step is speed cubed, so speed 1 gives 1 stitch per update and speed 2 gives 8, and a
        // negative speed keeps its sign.
        step = speed * speed * speed;
        touchState = 0;
        maxPosition = 0;
        this.owner = scene2;
    }
    /**
     * The blocks currently shown; refreshStitches rebuilds this list and StitchLayer reads it,
     * both under the view's lock.
     */
    ArrayList<DesignObject> stitchBlocks;
    MultiSlider speedHandle;
    private SceneManager manager;
    private MultiSlider progressHandle;
    private float lastY;
    private float lastX;
    private TouchButton playButton;
    /**
     * A fractional stitch count, rounded with rint when the stitches are collected.
     */
    double position = 0.0D;
    double speed = 1.0D;
    private final ToolController owner;
    double step;
    /**
     * 0 means no follow; onDestroy recenters on the last stitch on every update for 1, and for 2
     * only when its cornerProximity is below 0.2.
     */
    int touchState;
    int maxPosition;

    final void refreshStitches() {
        // The lock stops StitchLayer from drawing a list that is only half refilled.
        synchronized (getView()) {
            stitchBlocks.clear();
            collectStitches((int)Math.rint(position), stitchBlocks, manager.getView());
        }
    }

    // Collects blocks until stitchCount stitches are used, cutting the last block short
    private int collectStitches(int stitchCount, ArrayList<DesignObject> stichBlocks,
                                DesignObject designObj) {
        // Once the budget is used up, nothing more is added and the value passes back unchanged.
        if (stitchCount <= 0)
            return stitchCount;

        // Children are visited before the object's own path, and the remaining budget carries from
        // one child to the next.
        if (designObj.hasChildren()) {
            for (DesignObject designObj2 : designObj.getChildren()) {
                stitchCount = collectStitches(stitchCount, stichBlocks, designObj2);
            }
        }

        if (designObj.hasPath()) {
            PointSeries taggedPath = (TaggedPath) designObj.getData();
            // The test is strictly greater, so a block exactly as large as the budget is cut and
            // ends the walk. With a budget of 30 and blocks of 20 and 15, the first is added
            // whole, leaving 10, and the second is cut to 10 points.
            if (stitchCount - taggedPath.size() > 0) {
                stichBlocks.add(designObj);
                stitchCount -= taggedPath.size();
            } else {
                // A new DesignObject is built from this one, and its point count is cut to the
                // remaining budget.
                DesignObject designObj2 = new DesignObject(designObj, true);
                PointSeries taggedPath2 = (TaggedPath) designObj2.getData();
                taggedPath2.setPointCount(stitchCount);
                // The last shown stitch, followed by onDestroy's recentering.
                lastX = taggedPath2.getXAt(taggedPath2.size() - 1);
                lastY = taggedPath2.getYAt(taggedPath2.size() - 1);
                stichBlocks.add(designObj2);
                // Returning 0 makes each later sibling call return at its first check.
                return 0;
            }
        }

        return stitchCount;
    }

    @Override
    public void layoutChildren(SceneNode layoutproperties, SceneNode layoutproperties1) {
        getView().addTapListener(this);
        SceneView scene = layoutproperties.getView();
        manager = owner.getManager();
        maxPosition = 0;
        maxPosition = manager.getStitchCount();
        // Starting at the last stitch shows the whole design first.
        position = maxPosition;
        stitchBlocks = new ArrayList<>();
        refreshStitches();
        // The slider spans 10% to 90% of the view width, at 90% of its height.
        progressHandle = new CurveSliderTool(this, scene, scene.fractionOfWidth(0.10000000000000001D), scene.fractionOfHeight(0.90000000000000002D), scene.fractionOfWidth(0.90000000000000002D), scene.fractionOfHeight(0.90000000000000002D));

        // The slider range matches the stitch count, so its value is a stitch position.
        progressHandle.setRange(0.0D, maxPosition);
        progressHandle.setValue(maxPosition);
        layoutproperties.addChild(progressHandle);
        layoutproperties.addChild(new DoneButton(scene, scene.floatFractionOfWidth(0.9F), scene.floatFractionOfHeight(0.1F)));
        SmallButton smallbutton = new SmallButton(getView(), fractionOfViewWidth(0.5F), fractionOfViewHeight(0.1F));

        playButton = new ToggleFixedTool(this, getView(), R.drawable.ic_play);
        smallbutton.add(playButton);
        smallbutton.add(new CycleFixedTool(this, getView(), R.drawable.ic_location_not_fixed));
        smallbutton.add(new MinorStepTool(this, getView(), R.drawable.ic_slower));
        speedHandle = new MinorSliderTool(this, scene, 0.0D, 0.0D, toViewScale(3F), 0.0D);
        // The speed slider runs from −5 to 5 and starts at the current speed.
        speedHandle.setRange(-5D, 5D);
        speedHandle.setValue(speed);
        smallbutton.add(speedHandle);
        smallbutton.add(new SpeedUpHandle(this, getView(), R.drawable.ic_faster));
        layoutproperties.addChild(smallbutton);
        // The stitch layer goes into the second node passed in, not into the node that holds the
        // controls.
        layoutproperties1.add(new StitchLayer(this, scene));
        // The focus bounds come from the manager's mapped rectangle.
        RectF rectf = manager.mapRect((RectF) null);
        getView().setFocusBounds(rectf);
        invalidate();
    }

    @Override
    public void onExit() {
        playButton.setIconResource(R.drawable.ic_play);
    }

    @Override
    public void onUpdate() {
        playButton.setIconResource(R.drawable.ic_stop);
    }

    @Override
    public void onPageChanged(int i) {
        // Any other page value is ignored.
        if (i == 33554560)
            endTouch();
    }

    @Override
    public void onDestroy() {
        // With position 100, step 8 and maxPosition 104, position becomes 108, is clamped to 104,
        // and endTouch runs; a negative step is clamped at 0 the same way.
        position += step ;
        if ((0.0D > position)) {
            position = 0.0D;
            endTouch();
        }

        if (position >= maxPosition) {
            position = maxPosition;
            endTouch();
        }
        // The slider and the stitches are refreshed from the clamped position.
        progressHandle.setValue(0, position);
        refreshStitches();
        // lastX and lastY come from the block that was last cut short while collecting stitches.
        if (touchState != 0 && (touchState == 1 || touchState == 2 && getView().cornerProximity(lastX, lastY) < 0.20000000000000001D))
            getView().recenterScene(lastX, lastY);
        invalidate();
    }

}
