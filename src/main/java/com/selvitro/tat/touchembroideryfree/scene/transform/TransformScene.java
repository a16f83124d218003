/*
 * An abstract scene root with two plain child nodes plus the view's scale widget. recenter saves
 * the view state, gives the second node a matrix if it has none, and installs this node as root
 * with that matrix. It then lets the subclass lay out the two nodes, reloads the state and
 * redraws.
 */
package com.selvitro.tat.touchembroideryfree.scene.transform;

import android.graphics.Matrix;

import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;

abstract public class TransformScene extends SceneNode {

    final public SceneNode first,second;

    public TransformScene(SceneView view){
        super(view);
        first = new SceneNode(view);
        addChild(first);
        second = new SceneNode(view);
        addChild(second);
        addChild(view.getSceneScaleWidget());
    }

    public void recenter(){
        getView().pushState();
        Matrix transform = second.getMatrix();
        if(transform==null){
            transform = new Matrix();
            second.setMatrix(transform);
        }
        getView().setRootWidget(this, transform);
        layoutChildren(first, second);
        getView().loadState();
        getView().resetAndRedraw();
    }

    abstract protected void layoutChildren(SceneNode inner, SceneNode outer);

}
