package com.selvitro.tat.touchembroideryfree.tools;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.MultiSlider;

/**
 * Slider for the distance setting
 */
class AreaDistanceOption extends MultiSlider
{
    final AreaDistanceTool owner;

    AreaDistanceOption(AreaDistanceTool owner, int type, SceneView view, double min, double max, double middle, double step)
    {
        super(type, view, min, max, middle, step);
        this.owner = owner;
    }

    @Override
    public void onPreview(double[] value)
    {

    }

    @Override
    protected void applyValue(double[] value, int which)
    {
        // spacing is the square of the slider value. Slider 3 gives spacing 9, shown as 0.9 and
        // 10/9, about 1.11.
        owner.spacing = value[which];
        owner.spacing *= owner.spacing;

        getHost().showFormattedToast(R.string.action_option_area_distance_toast, owner.spacing/10.0, 10/owner.spacing);
    }

    @Override
    public void onOptionChanged(double[] value, boolean touchUp)
    {
        // Release applies 0, so spacing becomes 0 and the double division in the toast yields
        // Infinity rather than throwing.
        if(touchUp)
        {
            value[0] = 0;
            applyValue(value, 0);
        }
    }
}
