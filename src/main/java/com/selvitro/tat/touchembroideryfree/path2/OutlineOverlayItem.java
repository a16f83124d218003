/*
 * Draws the OutlineMode's stitchDocument with the same alpha constant EditTouchLayer uses, holding
 * the view's lock, and answers every touch with 3. It needs OutlineMode.layoutChildren to have set
 * stitchDocument before the first draw.
 */
package com.selvitro.tat.touchembroideryfree.path2;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;

class OutlineOverlayItem extends SceneNode {

    final OutlineMode mode;

    OutlineOverlayItem(OutlineMode owner, SceneView view, boolean visible) {
        super(view, visible);
        this.mode = owner;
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
        synchronized (getView()) {
            mode.stitchDocument.drawWithAlpha(canvas, 0x020F0F00);
        }
    }

}
