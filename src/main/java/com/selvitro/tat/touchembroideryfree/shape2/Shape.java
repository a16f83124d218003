package com.selvitro.tat.touchembroideryfree.shape2;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;

/**
 * A shape.
 */
public abstract class Shape {
    /**
     * True if visible.
     */
    private boolean visible = false;
    /**
     * Current scale factor.
     */
    private double scale = 1;

    /**
     * Current size of the shape.
     */
    double size = 100;
    /**
     * Current radius of the shape in this view.
     */
    double radius = size/this.scale;
    /**
     * Current squared radius of the shape in this view.
     */
    private double radiusSquared = radius*radius;

    /**
     * Position of the shape.
     */
    double posX, posY;

    /**
     * Paint to use for the needle.
     */
    final Paint paint;

    {
        paint = new Paint();
        // Translucent green: alpha 0x40 out of 0xFF.
        paint.setARGB(0x40,0,0xFF, 0);
        paint.setStrokeWidth(10);
    }

    Shape() {
    }

    /**
     * Current user radius.
     */
    public double getRadius() {
        // Size divided by scale, so the radius shrinks as scale grows. Size 100 at scale 2 gives
        // 50.
        return radius;
    }

    public void setSize(double size) {
        this.size = size;
        radius = size/scale;
        // The squared radius stays in step with radius. Size 100 at scale 2 gives 2500.
        radiusSquared = radius * radius;
    }

    public void setPosition(final double posX, final double posY) {
        this.posX = posX;
        this.posY = posY;
    }

    public void saveSettings(SharedPreferences.Editor editor, String preamble) {
        // A null preamble counts as empty, so the key is plain "Em:TS".
        if(preamble == null) preamble = "";
        editor.putFloat(preamble + "Em:TS", (float) size);
    }

    public void loadSettings(SharedPreferences preferences, String preamble) {
        if(preamble == null) preamble = "";
        // Keeps the current size when nothing is stored, then recomputes the derived radius.
        size = preferences.getFloat(preamble + "Em:TS", (float) size);
        radius = size/scale;
        radiusSquared = radius * radius;
    }

    /**
     * Updates the bounds to include the current position.
     */
    public abstract void updateBounds(SceneView sceneView, double posX, double posY);

    public final void draw(Canvas canvas) {
        // Visible starts false, so nothing draws until setScale passes true.
        if(visible) {
            drawShape(canvas);
        }
    }

    abstract void drawShape(Canvas canvas);

    /**
     * Update the scale.
     */
    public void setScale(boolean visible, double scale) {
        this.visible = visible;
        this.scale = scale;
        // A scale of zero gives an infinite radius by double division.
        radius = size/scale;
        radiusSquared = radius*radius;
    }

    public double getRadiusSquared() {
        return radiusSquared;
    }

    /**
     * Retrieve the size.
     */
    public double getSize() {
        return size;
    }

    /**
     * Interface for any class that holds onto a shape.
     */
    public interface ShapeHolder {
        /**
         * Retrieve the underlying shape.
         */
        Shape getShape();
    }
}
