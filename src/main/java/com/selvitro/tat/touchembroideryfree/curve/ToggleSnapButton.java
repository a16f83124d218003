/*
 * Toggle that switches snapping on the drawing tool, which stores it as a document flag read while
 * output paths are rendered.
 */
package com.selvitro.tat.touchembroideryfree.curve;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.ToggleButton;

class ToggleSnapButton extends ToggleButton {

    final ToolbarPage owner;

    ToggleSnapButton(ToolbarPage owner, int maxY, SceneView height, float label, float id, boolean lastRequiredRoundedForTransmission) {
        super(maxY, height, label, id, lastRequiredRoundedForTransmission);
        this.owner = owner;
    }

    @Override
    public void onToggle(boolean enabled) {
        // The new state goes straight to setSnapEnabled on the tool; this button keeps no copy of
        // it.
        owner.owner.owner.setSnapEnabled(enabled);
    }

}
