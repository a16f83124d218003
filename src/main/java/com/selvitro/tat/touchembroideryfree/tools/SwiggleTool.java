package com.selvitro.tat.touchembroideryfree.tools;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.pintograph.RadialWidget;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.HoldToggle;
import com.selvitro.tat.touchembroideryfree.scene.control.MultiSlider;

/**
 * Settings toggle. Holding it opens sliders for size, randomness and four side values, plus a
 * radial widget around the view centre.
 */
public class SwiggleTool extends HoldToggle {
    final SwiggleSettings settings;
    RadialWidget radial;
    private final float centerX;
    private final float centerY;

    public SwiggleTool(SceneView sceneView, SwiggleSettings settings) {
        super(sceneView, R.drawable.ic_settings);
        this.settings = settings;
        // The centre is captured once at construction, so later view changes do not move the
        // radial widget.
        this.centerX = this.getView().getCenterX();
        this.centerY = this.getView().getCenterY();
    }

    @Override
    public int onTouchMode(MotionEvent motionEvent) {
        // Any touch-down ends an open hold and redraws the toggle.
        if (motionEvent.getAction() == 0) {
            this.endHold((long) -1);
            this.invalidate();
        }
        return 0;
    }

    @Override
    public void onHoldFinished(long j) {
        super.onHoldFinished(j);
        // The radial widget is dropped when the hold ends and rebuilt on the next hold.
        this.radial = null;
    }

    @Override
    public void onHold(long j) {
        // The slow drag factor is four view cells, shared by every slider below.
        float cellDim = 4.0f * this.getView().getCellDim();
        double d = cellDim;
        MultiSlider singleSlider = new SwiggleSizeSlider(this, R.string.action_option_tool_size, this.getView(), d, 0.0d, 0, 1);
        // Size ranges from 1 to 1000, randomness from 0 to 1, and each side from 0 to 5.
        singleSlider.setRange(1.0d, 1000.0d);
        singleSlider.setValue(this.settings.getShape().getSize());
        this.addChild(singleSlider);

        MultiSlider singleSlider2 = new SwiggleRandomnessSlider(this, R.string.action_option_swiggle_randomness, this.getView(), d, 0.0d, 0, 2);
        singleSlider2.setRange(0.0d, 1.0d);
        singleSlider2.setValue((double) settings.getRandomness());
        this.addChild(singleSlider2);

        singleSlider2 = new SwiggleLeftSlider(this, R.string.action_option_swiggle_left, this.getView(), d, 0.0d, 0, 3);
        singleSlider2.setRange(0.0d, 5.0d);
        singleSlider2.setValue((double) settings.getLeft());
        this.addChild(singleSlider2);

        singleSlider2 = new SwiggleRightOption(this, R.string.action_option_swiggle_right, this.getView(), d, 0.0d, 0, 4);
        singleSlider2.setRange(0.0d, 5.0d);
        singleSlider2.setValue((double) settings.getRight());
        this.addChild(singleSlider2);

        singleSlider2 = new SwiggleTopOption(this, R.string.action_option_swiggle_top, this.getView(), d, 0.0d, 0, 5);
        singleSlider2.setRange(0.0d, 5.0d);
        singleSlider2.setValue((double) settings.getTop());
        this.addChild(singleSlider2);

        singleSlider2 = new SwiggleBottomOption(this, R.string.action_option_swiggle_bottom, this.getView(), d, 0.0d, 0, 6);
        singleSlider2.setRange(0.0d, 5.0d);
        singleSlider2.setValue((double) settings.getBottom());
        this.addChild(singleSlider2);

        // The widget starts from the shape size current when the hold begins.
        this.radial = new GrainJitter(this, this.getView(), this.centerX, this.centerY, settings.getShape().getSize());
        this.addChildWithLayout(this.radial, 16);
    }

    @Override
    public int getKind() {
        return 3;
    }
}
