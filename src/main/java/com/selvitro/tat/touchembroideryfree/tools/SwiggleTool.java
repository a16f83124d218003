/*
 * Settings button for WiggleTool that shows six sliders and a jitter preview while held open.
 * onHold reads the current size, randomness and left, right, top and bottom values from settings
 * into sliders, then adds a GrainJitter widget at the view center. onHoldFinished drops that
 * widget reference, and any touch-down closes the hold. GrainJitter.stepPoint moves each preview
 * point by a random offset built from the same settings.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.pintograph.RadialWidget;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.HoldToggle;
import com.selvitro.tat.touchembroideryfree.scene.control.MultiSlider;

public class SwiggleTool extends HoldToggle {
    final WiggleTool settings;
    RadialWidget radial;
    /**
     * The view center is read once in the constructor, and the preview is placed there on every
     * hold.
     */
    private final float centerX;
    private final float centerY;

    public SwiggleTool(SceneView sceneView, WiggleTool settings) {
        super(sceneView, R.drawable.ic_settings);
        this.settings = settings;
        this.centerX = this.getView().getCenterX();
        this.centerY = this.getView().getCenterY();
    }

    @Override
    public int onTouchMode(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // endHold(-1) closes the open hold on any touch-down, and the view is then redrawn.
            this.endHold((long) -1);
            this.invalidate();
        }
        return 0;
    }

    @Override
    public void onHoldFinished(long j) {
        super.onHoldFinished(j);
        // Drops the preview reference once the hold has closed.
        this.radial = null;
    }

    @Override
    public void onHold(long j) {
        // Four cell dimensions, passed as the first numeric argument to every slider.
        float cellDim = 4.0f * this.getView().getCellDim();
        double d = cellDim;
        // The last argument numbers the sliders 1 to 6 in the order they are added.
        MultiSlider singleSlider = new SwiggleSizeSlider(this, R.string.action_option_tool_size, this.getView(), d, 0.0d, 0, 1);
        singleSlider.setRange(1.0d, 1000.0d);
        singleSlider.addValue(this.settings.getShape().getSize());
        this.addChild(singleSlider);

        MultiSlider singleSlider2 = new SwiggleRandomnessSlider(this, R.string.action_option_swiggle_randomness, this.getView(), d, 0.0d, 0, 2);
        singleSlider2.setRange(0.0d, 1.0d);
        singleSlider2.addValue((double) settings.getRandomness());
        this.addChild(singleSlider2);

        // singleSlider2 is reused for each side. Each instance is already added as a child before
        // the variable is reassigned.
        singleSlider2 = new SwiggleLeftSlider(this, R.string.action_option_swiggle_left, this.getView(), d, 0.0d, 0, 3);
        // Each side's weight is limited to 0 to 5.
        singleSlider2.setRange(0.0d, 5.0d);
        singleSlider2.addValue((double) settings.getLeft());
        this.addChild(singleSlider2);

        singleSlider2 = new SwiggleRightOption(this, R.string.action_option_swiggle_right, this.getView(), d, 0.0d, 0, 4);
        singleSlider2.setRange(0.0d, 5.0d);
        singleSlider2.addValue((double) settings.getRight());
        this.addChild(singleSlider2);

        singleSlider2 = new SwiggleTopOption(this, R.string.action_option_swiggle_top, this.getView(), d, 0.0d, 0, 5);
        singleSlider2.setRange(0.0d, 5.0d);
        singleSlider2.addValue((double) settings.getTop());
        this.addChild(singleSlider2);

        singleSlider2 = new SwiggleBottomOption(this, R.string.action_option_swiggle_bottom, this.getView(), d, 0.0d, 0, 6);
        singleSlider2.setRange(0.0d, 5.0d);
        singleSlider2.addValue((double) settings.getBottom());
        this.addChild(singleSlider2);

        // The preview's range is the same shape size that seeds the size slider.
        this.radial = new GrainJitter(this.getView(), this.centerX, this.centerY, settings.getShape().getSize());
        this.addChildWithLayout(this.radial, 16);
    }

    @Override
    public int getKind() {
        return 3;
    }

    class GrainJitter extends RadialWidget
    {
        GrainJitter(SceneView view, float x, float y, double range)
        {
            super(view, x, y, range);
        }

        /**
         * dest holds x at index 0 and y at index 1 and is shifted in place.
         */
        @Override
        public void stepPoint(float[] dest)
        {
            // An inner class, so the owner is set before RadialWidget's constructor first steps the
            // points.
            final SwiggleTool owner = SwiggleTool.this;
            // fixed part of each side's offset; the randomness share is random
            float margin = (1.0f - owner.settings.randomness) / 2.0f;

            // With randomness 0 the random draws drop out. Right 4 and left 2 then give 4·0.5 − 2·0.5 = 1.
            float diffX = owner.settings.right * owner.settings.randomness * WiggleTool.RANDOM.nextFloat() + owner.settings.right * margin
                    - (owner.settings.left * owner.settings.randomness * WiggleTool.RANDOM.nextFloat() + owner.settings.left * margin);
            // The vertical offset follows the same rule: bottom adds to y and top subtracts. With
            // randomness 1 the margin is 0, so bottom 3 and top 1 give an offset from above −1 to
            // below 3. At any randomness the average offset is (bottom − top) / 2, here 1.
            float diffY = owner.settings.bottom * owner.settings.randomness * WiggleTool.RANDOM.nextFloat() + owner.settings.bottom * margin
                    - (owner.settings.top * owner.settings.randomness * WiggleTool.RANDOM.nextFloat() + owner.settings.top * margin);
            // The offsets are added, so each step moves the point from where it already is.
            dest[0] += diffX;
            dest[1] += diffY;
        }
    }
}
