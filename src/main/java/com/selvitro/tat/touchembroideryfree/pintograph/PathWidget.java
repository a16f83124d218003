/*
 * A scene node that draws a TaggedPath as stitch lines with a given Paint, through the same
 * DesignObject routine the Pintograph tool uses.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.selvitro.tat.touchembroideryfree.path.TaggedPath;
import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;

public class PathWidget extends SceneNode {
    /**
     * The constructor stores the path and paint by reference, so changes made to them later show
     * on the next draw.
     */
    private final TaggedPath path;
    private final Paint paint;

    public PathWidget(SceneView sceneView, TaggedPath path, Paint paint) {
        super(sceneView);
        this.path = path;
        this.paint = paint;
    }

    @Override
    public void onDraw(Canvas canvas) {
        DesignObject.drawStitchLines(canvas, this.path, this.paint);
    }
}
