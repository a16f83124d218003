/*
 * A button that, on touch-down, ends the selection of an image widget. It detaches the target node
 * and the widget's scale handle and restores the view's previous state, while the widget and its
 * bitmap stay in the scene.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class DeselectTool extends IconTextButton {
    final ImageWidget owner;
    final SceneNode target;

    DeselectTool(ImageWidget imageWidget, SceneView sceneView, int i, int i2, int i3, SceneNode sceneNode) {
        super(sceneView, i, i2, i3);
        this.owner = imageWidget;
        this.target = sceneNode;
    }

    @Override
    public int onTouchMode(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.target.removeFromParent();
            if (this.owner.scaleWidget != null) {
                this.owner.scaleWidget.removeFromParent();
            }
            // Cleared even when already null, so the widget no longer points at the detached
            // handle.
            this.owner.scaleWidget = null;
            getView().restorePrevious();
            return 0;
        }
        return 1;
    }
}
