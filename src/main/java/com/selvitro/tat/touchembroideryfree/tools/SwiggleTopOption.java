/*
 * Slider that sets the top value of the owning SwiggleTool's settings, then recomputes the tool's
 * radial points, shows the value in a toast and redraws.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.MultiSlider;

class SwiggleTopOption extends MultiSlider
{
    final SwiggleTool owner;

    SwiggleTopOption(SwiggleTool owner, int type, SceneView upperStrip, double min, double max, int minorTickers, int majorTickers)
    {
        super(type, upperStrip, min, max, minorTickers, majorTickers);
        this.owner = owner;
    }

    @Override
    public void onDragStart(double[] value)
    {

    }

    @Override
    protected void onValueChanged(double[] value, int which)
    {
        double v = value[which];

        owner.settings.setTop((float)v);
        owner.radial.updatePoints();
        getSceneView().showFormattedToast(R.string.action_option_swiggle_top_toast, v);

        invalidate();
    }

    @Override
    public void onRelease(double[] value, boolean touchUp)
    {
        // On touch-up the first value is set to 1 and reapplied, so the top setting returns to 1.0
        // after each release.
        if(touchUp)
        {
            value[0] = 1;
            onValueChanged(value, 0);
        }
    }
}
