/*
 * Button placed by FullscreenButton that, when pressed, takes itself out of the node it was added
 * to and then shifts that node back up by one view height.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.TouchButton;

class DismissButton extends TouchButton {
    final FullscreenButton owner;
    final SceneNode parent;

    DismissButton(FullscreenButton owner, SceneView sceneView, float x, float y, int icon, SceneNode parent) {
        super(sceneView, x, y, icon);
        this.owner = owner;
        this.parent = parent;
    }

    @Override
    public void onPress(MotionEvent e) {
        parent.remove(this);

        // Removal comes first, and the -1 fraction reverses the +1 shift FullscreenButton applied,
        // so the node returns to where it was.
        parent.translateBy(0, getView().floatFractionOfHeight(-1));
    }
}
