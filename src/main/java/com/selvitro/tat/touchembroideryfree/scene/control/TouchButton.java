/*
 * A square icon button, optionally with a text label, that fires onPress on the down event of a
 * touch and ignores moves and release. Its constructors only forward to IconTextButton, which
 * builds the icon, text and bounds.
 */
package com.selvitro.tat.touchembroideryfree.scene.control;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;

/**
 * A button which immediately performs its action upon receiving the
 * first press touch event
 */
public abstract class TouchButton extends IconTextButton {

    public TouchButton(SceneView view, float x, float y, int icon) {
        super(view, x, y, icon);
    }

    public TouchButton(SceneView view, int iconResource) {
        super(view, iconResource);
    }

    /**
     * i and j are a cell column and row; IconTextButton places the button at i*cellDim, j*cellDim
     * with sides of cellDim.
     */
    public TouchButton(SceneView view, int i, int j, float cellDim,
                       int iconResource, int titleResource) {
        super(view, i, j, cellDim, iconResource, titleResource);
    }

    public TouchButton(SceneView view, int iconResource, int x, int y) {
        super(view, iconResource, x, y);
    }

    public TouchButton(SceneView view, int iconResource, int x,
                       int y, int titleResource, boolean onRight) {
        super(view, iconResource, x, y, titleResource, onRight);
    }

    public TouchButton(SceneView view, int icon,
                       int titleResource, boolean onRight) {
        super(view, icon, titleResource, onRight);
    }

    @Override
    public int onTouchMode(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            onPress(e);
        }
        // 1 is returned for every action, including moves and up, not only for the down that fired
        // onPress.
        return 1;
    }

    /**
     * This is called when the button is pressed
     *
     * @param e the triggering touch event
     */
    protected abstract void onPress(MotionEvent e);

}
