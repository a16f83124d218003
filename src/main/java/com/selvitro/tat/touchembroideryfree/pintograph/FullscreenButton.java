/*
 * View-menu item that, when pressed, pushes the first node of the owner's scene down by a full
 * view height and adds a DismissButton to that node, which undoes the shift.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.TouchButton;

class FullscreenButton extends TouchButton {
    final ViewMenu owner;

    FullscreenButton(ViewMenu owner, SceneView sceneView, int icon, int title, boolean showText) {
        super(sceneView, icon, title, showText);
        this.owner = owner;
    }

    @Override
    public void onPress(MotionEvent e) {
        SceneNode parent = owner.parent5.scene.first;

        parent.translateBy(0, getView().floatFractionOfHeight(1));

        // The dismiss button sits toViewScale(3) left of floatFractionOfWidth(1) at y 0. It is
        // added to the shifted node itself, so it moves with that node and can remove itself from
        // it.
        parent.add(new DismissButton(this, getView(), getView().floatFractionOfWidth(1) - toViewScale(3), +0, R.drawable.ic_fullscreen_exit, parent));
    }
}
