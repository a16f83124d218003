/*
 * An icon button that toggles the activity's layer list on each touch-down. It does nothing when
 * the scene view's context is not the TouchEmbroidery activity, and it ignores other actions.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.content.Context;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.TouchEmbroidery;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class LayersButton extends IconTextButton {
    final ToolController owner;
    LayersButton(ToolController owner, SceneView view, float x, float y, int resourceIcon) {
        super(view, x, y, resourceIcon);
        this.owner = owner;
    }

    @Override
    public int onTouchMode(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Context context = getSceneView().getContext();
            if (context instanceof TouchEmbroidery) {
                ((TouchEmbroidery) context).toggleLayerList();
            }
        }
        // Returns 0 for every event, including the ones it ignores.
        return 0;
    }
}
