package com.selvitro.tat.touchembroideryfree.pintograph;

import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.scene.transform.PairedScene;

/**
 * Base for tools owned by a ToolController; every constructor takes editor from the controller's
 * manager.
 */
public class ToolBase extends PairedScene {
    public final SceneManager editor;
    protected final ToolController owner;

    protected ToolBase(ToolController controller) {
        super(controller);
        owner = controller;
        editor = controller.getManager();
    }

    protected ToolBase(ToolController controller, float center, float edge) {
        // center is used for both left and right, and edge for both top and bottom.
        this(controller, center, edge, center, edge);
    }

    private ToolBase(ToolController controller, float left, float top, float right, float bottom) {
        super(controller, left, top, right, bottom);
        owner = controller;
        editor = controller.getManager();
    }

    protected ToolBase(ToolController controller, boolean shrink) {
        super(controller, shrink);
        owner = controller;
        editor = controller.getManager();
    }
}
