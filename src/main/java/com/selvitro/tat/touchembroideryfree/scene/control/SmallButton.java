/*
 * A scene node placed at the given top-left point with layout flags 96 and no overrides of its
 * own.
 */
package com.selvitro.tat.touchembroideryfree.scene.control;

import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;

public class SmallButton extends SceneNode {

    public SmallButton (SceneView sceneView, float left, float top) {
        super(sceneView, left, top);
        setLayoutFlags(96);
    }
}
