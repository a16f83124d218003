/*
 * A button that, on touch-down, deletes an image widget from the scene. It detaches the given
 * target node and the widget's scale handle, restores the view's previous state, then detaches the
 * widget and frees its bitmap.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class DeleteTool extends IconTextButton {
    final ImageWidget owner;
    final SceneNode target;

    DeleteTool(ImageWidget imageWidget, SceneView sceneView, int i, int i2, int i3, SceneNode sceneNode) {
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
            this.owner.scaleWidget = null;
            getView().restorePrevious();
            this.owner.removeFromParent();
            // The bitmap is recycled last, after the widget has left the scene tree; a null bitmap
            // is skipped.
            if (this.owner.bitmap != null) {
                this.owner.bitmap.recycle();
            }
            invalidate();
            return 0;
        }
        return 1;
    }
}
