/*
 * Sets up a view mode that shows the current document with a Done button. layoutChildren registers
 * the mode as a matrix listener, takes the manager from the ToolController, selects everything in
 * it, and adds a GridOverlayItem that draws it; onSceneChanged does nothing.
 */
package com.selvitro.tat.touchembroideryfree.path2;

import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.pintograph.ToolController;
import com.selvitro.tat.touchembroideryfree.scene.SceneChangeListener;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.DoneButton;
import com.selvitro.tat.touchembroideryfree.scene.transform.TransformScene;

public class GridMode extends TransformScene implements SceneChangeListener {

    private final ToolController model;
    /**
     * Null until layoutChildren runs; GridOverlayItem dereferences it in onDraw, so the overlay
     * must be added only after this field is assigned, as layoutChildren does.
     */
    SceneManager stitchDocument;

    public GridMode(SceneView view, ToolController model) {
        super(view);
        this.model = model;
    }

    @Override
    public void onSceneChanged() {
    }

    @Override
    public void layoutChildren(SceneNode buttons, SceneNode front) {
        getView().addMatrixListener(this);
        SceneView view = buttons.getView();
        stitchDocument = model.getManager();
        stitchDocument.selectAll();
        buttons.addChild(new DoneButton(view,
                view.floatFractionOfWidth(0.9f),
                fractionOfViewHeight(0.1f)));
        front.add(new GridOverlayItem(this, view, true));
        invalidate();
    }

}
