/*
 * Shared base for the editing tools that LayerTools creates: each holds the SceneManager document
 * it edits and a brush Shape, starting as a Circle, exposed through getShape. onDraw paints the
 * document under the view's lock and then the brush on top, while onEnter and onPause set the
 * brush scale back to 1.0 or to the view's scale. The apply helpers mark single points or a
 * bounding rectangle so subclasses can report the areas they changed, and applyNodeRange covers a
 * window of indexes around a StitchCursor.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import android.graphics.Canvas;

import com.selvitro.tat.touchembroideryfree.shape2.Circle;
import com.selvitro.tat.touchembroideryfree.shape2.Shape;
import com.selvitro.tat.touchembroideryfree.path.PointSequence;
import com.selvitro.tat.touchembroideryfree.path.PointSeries;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.pattern.StitchCursor;
import com.selvitro.tat.touchembroideryfree.pintograph.ToolBase;
import com.selvitro.tat.touchembroideryfree.pintograph.ToolController;
import com.selvitro.tat.touchembroideryfree.scene.control.IconResourced;
import com.selvitro.tat.touchembroideryfree.scene.control.TextResourced;

public abstract class BaseTool extends ToolBase implements Shape.ShapeHolder, TextResourced, IconResourced {
    public Shape brush;
    protected final SceneManager document;

    protected BaseTool(ToolController owner, SceneManager document) {
        super(owner, true);
        this.document = document;
        brush = new Circle();
    }

    /**
     * The document's x spacing, the largest step between points, which MovePointTool passes to its
     * step calls.
     */
    protected float getMaxSpacing() {
        return document.getOffsetX();
    }

    /**
     * Returns the document's rotation value, which MovePointTool passes to stepBackward as the
     * spacing limit.
     */
    protected float getMinSpacing() {
        return document.getRotation();
    }

    public SceneManager getDocument() {
        return document;
    }

    @Override
    public void onEnter() {
        super.onEnter();
        brush.setScale(false, 1.0);
    }

    @Override
    public void onModeChanged(int mode) {
        if (mode == 4194432) {
            document.selectAll();
            document.reset();
            document.deselectAll();
            getView().resetAndRedraw();
        }
    }

    protected void applyRange(PointSequence points, int minimum, int maximum) {
        if (points == null) {
            return;
        }
        // Clamps the window to the valid indexes 0 to size - 1, so a window near either end is cut
        // short: for size 10, the range -1 to 2 marks indexes 0 to 2, and an empty sequence marks
        // nothing.
        minimum = Math.max(0, minimum);
        maximum = Math.min(points.size() - 1, maximum);
        while (minimum <= maximum) {
            markPoint(points.getXAt(minimum), points.getYAt(minimum));
            minimum++;
        }
    }

    protected void applyRect(PointSeries points) {
        if (points == null) {
            return;
        }
        markDirty(points.getMinX(), points.getMinY(), points.getMaxX(), points.getMaxY());
    }

    void applyNodeRange(StitchCursor node, int minimum, int maximum) {
        int index = node.index;
        // Marks from minimum points before to maximum points after the cursor index; with index 0
        // and both set to 1 the range is -1 to 1, which applyRange clamps to 0 to 1.
        applyRange((PointSequence) node.getPattern().getData(), index - minimum, index + maximum);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The document is drawn while holding the view's lock. brush is drawn afterwards,
        // outside the lock, on top.
        synchronized (getView()) {
            document.draw(canvas);
        }
        brush.draw(canvas);
    }

    @Override
    public void onPause() {
        brush.setScale(true, getView().getScale());
        super.onPause();
    }


    @Override
    public Shape getShape() {
        return brush;
    }

    @Override
    public int getKind() {
        return 0;
    }
}
