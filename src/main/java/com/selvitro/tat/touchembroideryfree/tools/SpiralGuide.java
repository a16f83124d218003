package com.selvitro.tat.touchembroideryfree.tools;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.pintograph.RadialWidget;

/**
 * Circle overlay whose outline points are bent by the tool's current spiral settings.
 */
class SpiralGuide extends RadialWidget {
    final SpiralExpandTool tool;

    SpiralGuide(SpiralExpandTool spiralExpandTool, SceneView view, float x, float y, double radius) {
        this.tool = spiralExpandTool;
        super(view, x, y, radius);
    }

    @Override
    public void stepPoint(float[] xy) {
        this.tool.settings.spiralTransform(0.0f, 0.0f, recenter(), xy);
    }
}
