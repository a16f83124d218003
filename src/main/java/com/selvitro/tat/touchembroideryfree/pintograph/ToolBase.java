/*
 * Common base for tools drawn over the design. Every constructor sets the owning ToolController
 * and that controller's SceneManager, and passes its bounds choice on to PairedScene.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.graphics.Color;
import android.graphics.Paint;

import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.scene.transform.PairedScene;

public class ToolBase extends PairedScene {
    public final SceneManager editor;
    /**
     * The same controller that every constructor also passes to super.
     */
    protected final ToolController owner;

    protected ToolBase(ToolController controller) {
        super(controller);
        owner = controller;
        editor = controller.getManager();
    }

    /**
     * Uses center as both left and right, and edge as both top and bottom.
     */
    protected ToolBase(ToolController controller, float center, float edge) {
        this(controller, center, edge, center, edge);
    }

    private ToolBase(ToolController controller, float left, float top, float right, float bottom) {
        super(controller, left, top, right, bottom);
        owner = controller;
        editor = controller.getManager();
    }

    /**
     * The shrink flag goes straight to PairedScene.
     */
    protected ToolBase(ToolController controller, boolean shrink) {
        super(controller, shrink);
        owner = controller;
        editor = controller.getManager();
    }

    /**
     * The node origin: updateMatrix translates to left/top, and the handles are placed from it.
     */
    float getOriginX() {
        return getLeft();
    }

    float getOriginY() {
        return getTop();
    }

    /**
     * A fresh stroke paint for a generator's stitches, black and 3 wide like a design's stroke.
     */
    protected static Paint createPaint() {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(3.0F);
        return paint;
    }
}
