/*
 * A scene node that draws each block in the owner playback scene's stitchBlocks list.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.graphics.Canvas;

import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;

import java.util.Iterator;

class StitchLayer extends SceneNode {
    final PlaybackScene owner;

    StitchLayer(PlaybackScene playbackScene, SceneView sceneView) {
        super(sceneView);
        owner = playbackScene;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // This is the same view lock that refreshStitches holds while it clears and refills the
        // list, so drawing never sees a half-built list.
        synchronized (getView()) {
            for (Iterator iterator = owner.stitchBlocks.iterator(); iterator.hasNext(); ) {
                DesignObject designObj = (DesignObject) iterator.next();
                designObj.drawWith(canvas, designObj.strokePaintFor(591616));
            }
        }
    }
}
