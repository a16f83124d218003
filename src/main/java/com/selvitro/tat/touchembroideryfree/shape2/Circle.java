/*
 * Draws a circle at the stored position with the shared radius and paint, and marks a square dirty
 * region around a given point.
 */
package com.selvitro.tat.touchembroideryfree.shape2;

import android.graphics.Canvas;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;

/**
 * Circular shape.
 */
public class Circle extends Shape {
    public Circle() {
        size = 100;
    }

    @Override
    public void updateBounds(SceneView sceneView, double posX, double posY) {
        // For radius 50 at (200, 300), the marked region runs from (150, 250) to (250, 350).
        sceneView.addDirtyRect(posX-radius,   posY-radius,   posX+radius,   posY+radius);
    }

    @Override
    public void drawShape(Canvas canvas) {
        canvas.drawCircle((float) posX, (float) posY, (float) getRadius(), paint);
    }
}
