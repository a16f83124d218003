/*
 * Toolbar button that, when pressed, detaches the node held in its HandModeTouch owner's own owner
 * field from that node's parent.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.TouchButton;

class ApplyButton extends TouchButton {
    final HandModeTouch owner;

    ApplyButton(HandModeTouch owner, SceneView sceneView, int icon, int title, int showText) {
        super(sceneView, icon, title, showText);
        this.owner = owner;
    }

    @Override
    public void onPress(MotionEvent e) {
        owner.owner.removeFromParent();
    }
}
