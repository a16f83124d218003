/*
 * Holds references to a TransformScene's first and second nodes, copied at construction without
 * adding them as its own children. The constructors differ only in placement: at the view centre
 * in scene coordinates, at given bounds, or through the boolean super constructor.
 */
package com.selvitro.tat.touchembroideryfree.scene.transform;

import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;

public class PairedScene extends SceneNode {

    public SceneNode secondChild;
    protected SceneNode firstChild;

    private PairedScene(SceneView sceneView){
        super(sceneView,sceneView.getViewCenterInSceneX(), sceneView.getViewCenterInSceneY());
    }

    protected PairedScene(TransformScene parent) {
        this(parent.getView());
        copyChildren(parent);
    }

    protected PairedScene(TransformScene parent, float left, float top, float right, float bottom){
        super(parent.getView(),left,top,right,bottom);
        copyChildren(parent);
    }

    protected PairedScene(TransformScene parent, boolean moved) {
        super(parent.getView(),true);
        copyChildren(parent);
    }

    private void copyChildren(TransformScene parent){
        firstChild = parent.first;
        secondChild = parent.second;
    }
}
