/*
 * Holds an undo button and a redo button that forward touches to an UndoRedoListener. Each button
 * is drawn only while the listener reports that its action is possible.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

public class UndoRedoWidget extends SceneNode {
    private final UndoRedoListener listener;

    public UndoRedoWidget(SceneView view, float x, float y, UndoRedoListener onUndo_redoListener) {
        super(view, x, y);

        addChild(new UndoButton(view));
        addChild(new RedoButton(view));

        // The listener is assigned after the buttons are added. This works because the inner
        // buttons read it only when touched or drawn, not while they are built.
        listener = onUndo_redoListener;
    }

    public interface UndoRedoListener {
        void undo();

        void redo();

        boolean canUndo();

        boolean canRedo();
    }

    public class UndoButton extends IconTextButton {
        UndoButton(SceneView sceneView) {
            super(sceneView, R.drawable.ic_undo, 0, 0);
        }

        @Override
        public int onTouchMode(MotionEvent event) {
            // Any touch event calls undo, and invalidate then redraws so both buttons can update
            // their visibility.
            listener.undo();

            invalidate();

            return 1;
        }

        @Override
        public void onDraw(Canvas canvas) {
            // When undo is unavailable the button's drawing is skipped entirely, leaving its area
            // blank.
            if (listener.canUndo()) {
                super.onDraw(canvas);
            }
        }
    }

    public class RedoButton extends IconTextButton {
        RedoButton(SceneView sceneView) {
            super(sceneView, R.drawable.ic_redo, 1, 0);
        }

        @Override
        public int onTouchMode(MotionEvent event) {
            listener.redo();

            invalidate();

            return 1;
        }

        @Override
        public void onDraw(Canvas canvas) {
            // Redo is drawn under the same rule, using canRedo.
            if (listener.canRedo()) {
                super.onDraw(canvas);
            }
        }
    }
}
