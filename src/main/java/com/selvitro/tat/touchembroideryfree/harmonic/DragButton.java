/*
 * Button that drags the pattern editor: touch-down stops the editor's handles, and each move
 * translates the editor by the touch position minus its left and top, then refreshes its matrix
 * and resampled path.
 */
package com.selvitro.tat.touchembroideryfree.harmonic;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class DragButton extends IconTextButton {

    final PatternView editor;

    DragButton(PatternView pv, SceneView view, int resId, int length, int angle) {
        super(view, resId, length, angle);
        this.editor = pv;
    }

    @Override
    public int onTouchMode(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            this.editor.stopHandles();
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Example: editor left 50 and touch x 80 give a deltaX of 30.
            float deltaX = ev.getX() - this.editor.getLeft();
            float deltaY = ev.getY() - this.editor.getTop();
            this.editor.translateBy(deltaX, deltaY);
            this.editor.updateMatrix();
            this.editor.resamplePath();
            invalidate();
        }
        // Every action, down and move included, returns 0.
        return 0;
    }
}
