/*
 * A round color swatch node. It draws a black ring around a filled disc and reads the fill color
 * from the shared SceneManager on every draw. When a touch on it ends, it asks its hosting context
 * to open color selection. It keeps no color of its own, so the dot always shows what the
 * SceneManager currently reports.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.TouchEmbroidery;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;

public class ColorDotWidget extends SceneNode {
    private final Paint fillPaint;
    private final Paint borderPaint;
    private final SceneManager colorStyle;
    private final float borderWidth;
    /**
     * Acts as the dot's diameter. Both circles are drawn with half of it, and the node's bounds
     * reach this far right and down from (x, y).
     */
    private final float radius;

    private ColorDotWidget(SceneView sceneView, float x, float y, float radius, SceneManager colorStyle) {
        super(sceneView, x, y, x + radius, y + radius);
        this.colorStyle = colorStyle;
        this.fillPaint = new Paint();
        this.radius = radius;
        // The border is a tenth of the size. For example, radius 40 gives a border circle of
        // radius (40 + 4) / 2 = 22 around a fill of 20, a 2-pixel ring.
        this.borderWidth = radius / 10.0F;
        this.fillPaint.setColor(colorStyle.getCurrentColor());
        this.borderPaint = new Paint();
        this.borderPaint.setColor(Color.BLACK);
    }

    public ColorDotWidget(SceneView sceneView, float x, float y, SceneManager colorStyle) {
        this(sceneView, x, y, sceneView.cellsToPixels(2.0F), colorStyle);
    }

    @Override
    public int onTouchMode(MotionEvent event) {
        // Responds only when the finger lifts, so a drag across the dot does nothing until it
        // ends. Every action returns 0.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Context context = getSceneView().getContext();
            // Only a Context of this type offers color selection; any other context leaves the tap
            // without effect.
            if (context instanceof TouchEmbroidery) {
                ((TouchEmbroidery) context).showColorSelection();
            }
        }

        return 0;
    }

    @Override
    public int getKind() {
        return 0;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Re-read on each frame so a color chosen elsewhere appears on the next redraw. The border
        // circle is drawn first so the smaller fill covers its middle.
        this.fillPaint.setColor(this.colorStyle.getCurrentColor());
        canvas.drawCircle(this.getCenterX(), this.getCenterY(), (this.radius + this.borderWidth) / 2.0F, this.borderPaint);
        canvas.drawCircle(this.getCenterX(), this.getCenterY(), this.radius / 2.0F, this.fillPaint);
    }
}
