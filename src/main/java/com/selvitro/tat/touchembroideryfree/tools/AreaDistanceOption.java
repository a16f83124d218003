package com.selvitro.tat.touchembroideryfree.tools;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.MultiSlider;

/**
 * Slider for the distance setting
 */
class AreaDistanceOption extends MultiSlider
{
    final BeanTool owner;

    AreaDistanceOption(BeanTool owner, int type, SceneView view, double min, double max, double middle, double step)
    {
        super(type, view, min, max, middle, step);
        this.owner = owner;
    }

    @Override
    public void onDragStart(double[] value)
    {

    }

    @Override
    protected void onValueChanged(double[] value, int which)
    {
        // outlineWidth is the square of the slider value. Slider 3 gives outlineWidth 9, shown as 0.9 and
        // 10/9, about 1.11.
        owner.outlineWidth = value[which];
        owner.outlineWidth *= owner.outlineWidth;

        getSceneView().showFormattedToast(R.string.action_option_area_distance_toast, owner.outlineWidth/10.0, 10/owner.outlineWidth);
    }

    @Override
    public void onRelease(double[] value, boolean touchUp)
    {
        // Release applies 0, so outlineWidth becomes 0 and the double division in the toast yields
        // Infinity rather than throwing.
        if(touchUp)
        {
            value[0] = 0;
            onValueChanged(value, 0);
        }
    }
}
