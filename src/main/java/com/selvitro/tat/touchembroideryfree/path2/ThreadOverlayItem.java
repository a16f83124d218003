/*
 * Draws the pattern object that ThreadImportMode filled through FormatRegistry.appendPattern,
 * handing it to PreviewRenderer.drawPreview on every draw without taking the view's lock, unlike
 * the grid and outline overlays. Every touch is answered with 3.
 */
package com.selvitro.tat.touchembroideryfree.path2;

import android.graphics.Canvas;
import android.view.MotionEvent;

import b.a.a.y;

import com.selvitro.tat.touchembroideryfree.codec.PreviewRenderer;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;

class ThreadOverlayItem extends SceneNode {

    final ThreadImportMode mode;
    final y pattern;

    ThreadOverlayItem(ThreadImportMode owner, SceneView view, boolean visible, y path) {
        super(view, visible);
        this.mode = owner;
        this.pattern = path;
    }

    @Override
    public int getKind() {
        return 0;
    }

    @Override
    public int onTouchMode(MotionEvent event) {
        return 3;
    }

    @Override
    public void onDraw(Canvas canvas) {
        PreviewRenderer.drawPreview(canvas, pattern);
    }

}
