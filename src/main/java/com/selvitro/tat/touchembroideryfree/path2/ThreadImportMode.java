package com.selvitro.tat.touchembroideryfree.path2;

import b.a.a.y;

import com.selvitro.tat.touchembroideryfree.codec.FormatRegistry;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.pintograph.ToolController;
import com.selvitro.tat.touchembroideryfree.scene.SceneChangeListener;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.DoneButton;
import com.selvitro.tat.touchembroideryfree.scene.transform.TransformScene;

public class ThreadImportMode extends TransformScene implements SceneChangeListener {

    private final ToolController model;

    public ThreadImportMode(SceneView view, ToolController model) {
        super(view);
        this.model = model;
    }

    @Override
    public void onSceneChanged() {
    }

    @Override
    public void layoutChildren(SceneNode buttons, SceneNode front) {
        // The order here is: listen for matrix changes, redo, add the Done button at 90% of the
        // width, build the pattern, and add the overlay. invalidate() runs after both children are
        // added.
        getView().addMatrixListener(this);
        SceneView view = buttons.getView();
        SceneManager doc = model.getManager();
        doc.selectAll();
        buttons.addChild(new DoneButton(view,
                view.floatFractionOfWidth(0.9f),
                fractionOfViewHeight(0.1f)));
        // A fresh y is made on each layout. The overlay keeps this instance and draws it.
        y iv = new y();
        FormatRegistry.appendPattern(doc.getView(), iv);
        front.add(new ThreadOverlayItem(this, view, true, iv));
        invalidate();
    }

}
