package com.selvitro.tat.touchembroideryfree.scene.control;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;

class HoldTouch extends TouchButton {

    final HoldToggle owner;

    HoldTouch(final HoldToggle holdToggle, SceneView view, int rsrc) {
        super(view,rsrc);
        owner = holdToggle;
    }

    @Override
    protected void onPress(MotionEvent event){
        // This is the time since the finger went down, in event-time milliseconds. The owner
        // decides whether this release starts or ends a hold.
        long time = event.getEventTime()-event.getDownTime();
        owner.handleRelease(time);
        invalidate();
    }

    /**
     * The press fires on release, so the held time reaches the owner. 0 keeps this button hit, so
     * the ACTION_UP arrives.
     */
    @Override
    public int onTouchMode(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP) {
            onPress(e);
        }
        return 0;
    }

}
