package com.selvitro.tat.touchembroideryfree.tools;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.MultiSlider;

/**
 * Size slider that also recentres and rescales the shape preview on the view while in use.
 */
class ToolSizeSlider extends MultiSlider {
    final ToolOptions options;

    ToolSizeSlider(ToolOptions toolOptions, int nameRes, SceneView view, double slowDrag, double fastDrag, int first, int second) {
        super(nameRes, view, slowDrag, fastDrag, first, second);
        this.options = toolOptions;
    }

    @Override
    public void onDrag(double[] dArr) {
        // During a drag the shape follows the view centre and scale, with the scale flag true.
        // Reset passes false.
        this.options.shapeHolder.getShape().setPosition(this.getView().getViewCenterInSceneX(), this.getView().getViewCenterInSceneY());
        this.options.shapeHolder.getShape().setScale(true, this.getView().getScale());
    }

    @Override
    protected void applyValue(double[] dArr, int i) {
        double d = dArr[i];
        this.options.shapeHolder.getShape().setSize(d);
        this.getSceneView().showFormattedToast(R.string.action_option_tool_size_toast, new Object[]{Double.valueOf(d)});
    }

    @Override
    public void resetToDefault(double[] values, boolean resetToDefault) {
        this.options.shapeHolder.getShape().setScale(false, this.getView().getScale());
        this.options.shapeHolder.getShape().setPosition(this.getView().getViewCenterInSceneX(), this.getView().getViewCenterInSceneY());
        if (resetToDefault) {
            // The default size of 100 is applied only when a reset to default is requested.
            values[0] = 100.0d;
            this.applyValue(values, 0);
        }
    }

    @Override
    public double toSliderPosition(double changeFactor) {
        // Squared mapping: a value of 10 maps to position 100, and fromSliderPosition takes the
        // square root back. This gives finer control at small sizes.
        return super.toSliderPosition(changeFactor * changeFactor);
    }

    @Override
    public double fromSliderPosition(double position) {
        return Math.sqrt(super.fromSliderPosition(position));
    }
}
