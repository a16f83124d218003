/*
 * A one-cell scene toggle. Its HoldTouch child reports each touch release to handleRelease, with
 * the time from touch down to release, and handleRelease alternates between startHold and endHold.
 * Both of those notify the view, replace the child with a fresh HoldTouch carrying the current
 * icon resource, set pressed, and then call the onHold or onHoldFinished hook. A running hold also
 * ends, with time -1, on the node's own hit or on some mode changes.
 */
package com.selvitro.tat.touchembroideryfree.scene.control;

import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;

public class HoldToggle extends SceneNode implements IconResourced {

    private int state;
    private TouchButton holdHandler;
    private boolean pressed = false;

    protected HoldToggle(SceneView view, int rsrc) {
        this(view, 0, 0, rsrc);
    }

    protected HoldToggle(SceneView view, float left, float top, int rsrc) {
        super(view, left, top,
                left+view.getCellDim(),
                top+view.getCellDim());
        setLayoutFlags(128);
        state = rsrc;
        attachHoldHandler();
    }

    private void attachHoldHandler() {
        holdHandler = new HoldTouch(this,getView(),state);
        addChild(holdHandler);
    }

    protected void updateState(int rsrc) {
        state = rsrc;
        if(holdHandler!=null){
            holdHandler.setIconResource(state);
        }
    }

    /**
     * The first release starts a hold and the next release ends it, so one hold spans two taps.
     */
    protected void handleRelease(long time) {
        if(!pressed){
            startHold(time);
        } else {
            endHold(time);
        }
    }

    @Override
    public boolean hasOwnHit(){
        // A hit while held ends the hold with -1, redraws and reports true; otherwise this reports
        // false.
        if(pressed){
            endHold(-1);
            invalidate();
            return true;
        }
        return false;
    }

    @Override
    public void onModeChanged(int mode) {
        super.onModeChanged(mode);
        // a running hold is cancelled on these scene modes
        boolean cancel;
        switch(mode){
            // 1052672 matches the value startHold sends and cancels only a running hold; 4194432
            // calls endHold even when idle.
            case 1052672: cancel = pressed; break;
            case 4194432: cancel = true; break;
            default: cancel = false;
        }
        if(cancel){
            endHold(-1);
        }
    }

    protected void startHold(long pressTime) {
        getView().notifyWidgetFlags(1052672);
        clearChildren();
        pressed = true;
        attachHoldHandler();
        onHold(pressTime);
    }

    public void endHold(long pressTime) {
        getView().notifyWidgetFlags(2101248);
        clearChildren();
        pressed = false;
        attachHoldHandler();
        onHoldFinished(pressTime);
    }

    public void onHoldFinished(long pressTime){}

    // subclasses provide the hold action
    protected void onHold(long pressTime) {
        throw null;
    }

    @Override
    public int getIconResId() {
        return state;
    }

}
