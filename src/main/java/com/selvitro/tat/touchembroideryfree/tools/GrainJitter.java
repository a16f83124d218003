package com.selvitro.tat.touchembroideryfree.tools;

import com.selvitro.tat.touchembroideryfree.pintograph.RadialWidget;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;

class GrainJitter extends RadialWidget
{
    final SwiggleTool owner;

    GrainJitter(SwiggleTool owner, SceneView view, float x, float y, double range)
    {
        super(view, x, y, range);
        this.owner = owner;
    }

    /**
     * Moves dest by the right-minus-left and bottom-minus-top offsets. Each side is scaled by its
     * setting, part fixed and part random.
     */
    @Override
    public void stepPoint(float[] dest)
    {
        // fixed part of each side's offset; the spread share is random
        float margin = (1.0f - owner.settings.spread) / 2.0f;

        // With spread 0 the random draws drop out. Right 4 and left 2 then give 4·0.5 − 2·0.5 = 1.
        float diffX = owner.settings.right * owner.settings.spread * Tools.random.nextFloat() + owner.settings.right * margin
                - (owner.settings.left * owner.settings.spread * Tools.random.nextFloat() + owner.settings.left * margin);
        float diffY = owner.settings.bottom * owner.settings.spread * Tools.random.nextFloat() + owner.settings.bottom * margin
                - (owner.settings.top * owner.settings.spread * Tools.random.nextFloat() + owner.settings.top * margin);
        dest[0] += diffX;
        dest[1] += diffY;
    }
}
