/*
 * Records each point of a stroke before and after it moves: the point's old position is marked,
 * the point is moved to the given coordinates, and the new position is marked.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import com.selvitro.tat.touchembroideryfree.path.Point;
import com.selvitro.tat.touchembroideryfree.path.listener.PathListener;

class AttracterListener extends PathListener
{
    final AttracterTool owner;

    AttracterListener(AttracterTool owner)
    {
        this.owner = owner;
    }

    @Override
    public void onSegment(Point origin, double x, double y)
    {
        owner.markPoint((float) origin.getX(), (float) origin.getY());

        origin.setPosition(x, y);
        owner.markPoint((float) x, (float) y);
    }
}
