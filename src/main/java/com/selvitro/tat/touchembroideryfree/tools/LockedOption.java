/*
 * Touch button tied to an options menu whose press does nothing, so it shows its icon without
 * acting on the scene.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.TouchButton;

class LockedOption extends TouchButton {
    final OptionsMenu owner;

    LockedOption(OptionsMenu owner, SceneView sceneView, int icon) {
        super(sceneView, icon);

        this.owner = owner;
    }

    @Override
    public void onPress(MotionEvent event) {
        // No action on click.
    }
}
