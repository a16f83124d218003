/*
 * Icon button that passes presses to a subclass through onHold: a press resets the tick counter,
 * calls beginTouch and calls onHold with the event, and a release calls endTouch.
 */
package com.selvitro.tat.touchembroideryfree.path2;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

public abstract class HoldButton extends IconTextButton {

    public HoldButton(SceneView view, float x, float y, float s, int resId) {
        super(view, x, y, s, resId);
    }

    public HoldButton(SceneView view, float s, int resId) {
        super(view, s, resId);
    }

    private final int holdThreshold = 20;
    private int holdTicks = 0;


    @Override
    public int onTouchMode(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                holdTicks = 0;
                beginTouch();
                onHold(event);
                break;
            case MotionEvent.ACTION_UP:
                endTouch();
        }
        return 0;
    }

    protected abstract void onHold(MotionEvent event);

    @Override
    public void onDestroy() {
        // The post-increment compares the old count, so with a threshold of 20 the 22nd call after
        // a press is the first to call onHold, and every later call does too; onHold must accept a
        // null event.
        if (holdTicks++ > holdThreshold) {
            onHold(null);
        }
    }
}
