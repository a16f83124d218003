/*
 * A scene node that draws a hoop outline parsed from a path string, using a black paint with
 * stroke width 5. As a path host, SceneHistory can read its path when saving and can call setPath
 * when restoring, which reparses the hoop.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.hoop.Hoop;
import com.selvitro.tat.touchembroideryfree.parser.PathParser;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconResourced;

public class HoopTool extends SceneNode implements IconResourced, PathParser.PathHost {
    private String path;
    private final Paint paint;
    private Hoop hoopData;

    public HoopTool(SceneView sceneView, float f, float f2) {
        super(sceneView, f, f2);
        Paint paint = new Paint();
        this.paint = paint;
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(5.0f);
        this.hoopData = new Hoop(this.path);
    }

    public static HoopTool create(SceneView sceneView) {
        return new HoopTool(sceneView, 0.0f, 0.0f);
    }

    /**
     * Replaces the hoop with a fresh one parsed from the string and requests a redraw; the old
     * hoop is dropped.
     */
    public void loadFile(String str) {
        this.path = str;
        this.hoopData = new Hoop();
        this.hoopData.parse(str);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Hoop hoop = this.hoopData;
        if (hoop != null) {
            hoop.draw(canvas, this.paint);
        }
    }

    @Override
    public String getPath() {
        return this.path;
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_hoop;
    }

    @Override
    public void setPath(String str) {
        this.path = str;
        loadFile(this.path);
    }

    @Override
    public String getTypeName() {
        // Must match the "Hoop" case in SceneHistory.createTool, or a saved hoop is not rebuilt on
        // restore.
        return "Hoop";
    }
}
