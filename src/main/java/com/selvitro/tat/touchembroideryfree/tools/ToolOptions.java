/*
 * Settings button that, while held open, shows one slider for the size of the shape in
 * shapeHolder; any touch-down closes it.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.HoldToggle;
import com.selvitro.tat.touchembroideryfree.scene.control.MultiSlider;
import com.selvitro.tat.touchembroideryfree.shape2.Shape.ShapeHolder;

public class ToolOptions extends HoldToggle {
    final ShapeHolder shapeHolder;

    public ToolOptions(SceneView sceneView, ShapeHolder patternGroup) {
        super(sceneView, R.drawable.ic_settings);
        this.shapeHolder = patternGroup;
    }

    /**
     * The slider starts at the current shape size and spans 1 to 1000, with four cell dimensions
     * as its first numeric argument.
     */
    private MultiSlider createSizeSlider() {
        float cellDim = 4.0f * getView().getCellDim();
        MultiSlider singleSlider = new ToolSizeSlider(this, R.string.action_option_tool_size, getView(), cellDim, 0.0d, 0, 1);
        singleSlider.setRange(1.0d, 1000.0d);
        singleSlider.addValue(this.shapeHolder.getShape().getSize());
        return singleSlider;
    }

    @Override
    public int onTouchMode(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.endHold((long) -1);
            this.invalidate();
        }
        return 0;
    }

    @Override
    protected void onHold(long j) {
        // A new slider is built on every hold, so it always starts from the current size.
        this.addChild(this.createSizeSlider());
    }

    @Override
    public int getKind() {
        return 3;
    }
}
