package com.selvitro.tat.touchembroideryfree.tools;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.MultiSlider;

/**
 * Size slider for the spiral tool. The shape size and the guide circle's radius always change
 * together, so the preview matches the stored size.
 */
class ToolSizeSlider extends MultiSlider {
    final SpiralExpandTool tool;

    ToolSizeSlider(SpiralExpandTool spiralExpandTool, int titleRes, SceneView view, double valueMin, double valueMax, int row, int col) {
        this.tool = spiralExpandTool;
        super(titleRes, view, valueMin, valueMax, row, col);
    }

    @Override
    public void onDrag(double[] values) {
    }

    @Override
    protected void applyValue(double[] values, int index) {
        // Only values[index] is read. A reset writes slot 0, so the slider works as a single
        // value.
        double value = values[index];
        this.tool.settings.getShape().setSize(value);
        this.tool.overlay.setRadius((float) value);
        getSceneView().showFormattedToast(R.string.action_option_tool_size_toast, Double.valueOf(value));
        invalidate();
    }

    @Override
    public void resetToDefault(double[] values, boolean editable) {
        // Reset is ignored when not editable. Otherwise it restores 100 and applies it through the
        // same path as a drag.
        if (editable) {
            values[0] = 100.0d;
            applyValue(values, 0);
        }
    }
}
