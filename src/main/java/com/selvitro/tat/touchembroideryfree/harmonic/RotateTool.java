/*
 * Acts as a dial: while dragging, it sets the owner's rotation to the angle from the button centre
 * to the finger and shows a guide line and a toast. A release within 180 ms of the press resets
 * rotation to 0.
 */
package com.selvitro.tat.touchembroideryfree.harmonic;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.path.GeometryUtils;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class RotateTool extends IconTextButton {
    final PatternView owner;

    RotateTool(PatternView owner, SceneView sceneView, int i, int i1, int i2) {
        super(sceneView, i, i1, i2);
        this.owner = owner;
    }

    @Override
    public int onTouchMode(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            owner.lines = null;
            // For example, a press and release 120 ms apart counts as a tap and returns rotation
            // to 0; a release after 300 ms keeps the dragged angle.
            if (event.getEventTime() - event.getDownTime() < 180) {
                owner.rotation = 0;
                owner.resamplePath();
            }
            invalidate();
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            double rAngle = GeometryUtils.angleBetweenDegrees(getCenterX(), getCenterY(), event.getX(), event.getY());
            owner.rotation = (float) rAngle;
            // These four floats form one segment, from the button centre to the finger, which
            // PatternView.onDraw draws.
            float[] line = {getCenterX(), getCenterY(), event.getX(), event.getY()};
            GeometryUtils.toArray(line);
            owner.lines = line;
        }
        // The matrix has to be rebuilt before resamplePath, because resamplePath transforms the path with
        // it.
        owner.updateMatrix();
        owner.resamplePath();
        invalidate();
        getSceneView().showFormattedToast(R.string.harmon_rotation, owner.rotation);
        return 0;
    }
}
