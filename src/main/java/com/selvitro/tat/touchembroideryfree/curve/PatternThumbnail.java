/*
 * Square scene node that draws one pattern segment as a small preview: the points are put between
 * fixed start and end points, then scaled to fit inside a bordered box with a margin. The border
 * color can be changed to mark selection.
 */
package com.selvitro.tat.touchembroideryfree.curve;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.selvitro.tat.touchembroideryfree.path.TaggedPath;
import com.selvitro.tat.touchembroideryfree.path.render.PathDrawer;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;

public class PatternThumbnail extends SceneNode {
    /**
     * Points as given, kept for subclasses that pass them to listeners.
     */
    final float[] pts;

    private final TaggedPath thumbnailPath;
    private final Paint strokePaint;
    private final Paint drawPaint;

    public PatternThumbnail(SceneView view, float[] pts, float dim) {
        super(view, 0f, 0f, dim, dim);
        this.pts = pts;

        // The preview path starts at (0, 0), adds the pattern points from
        // ShapePath.transformedCopy, and ends at (100, 0), so the segment is shown between fixed
        // end points.
        thumbnailPath = new TaggedPath();
        thumbnailPath.addPoint(0f, 0f);
        thumbnailPath.appendCoords(ShapePath.transformedCopy(pts, 0f, 0f, 100f, 0f, 1f));
        thumbnailPath.addPoint(100f, 0f);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.LTGRAY);
        strokePaint.setStrokeWidth(3f);
        strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        drawPaint = new Paint();
        drawPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void onDraw(Canvas g) {
        // The border is drawn in node coordinates before any transform is applied.
        g.drawRect(getLeft(), getTop(), getRight(), getBottom(), strokePaint);

        if (thumbnailPath != null && ! thumbnailPath.isEmpty()) {
            g.save();

            // The transforms are applied in order: move to the node's corner, scale, move the
            // path's minimum to the origin, then shift by the margin.
            g.translate(getLeft(), getTop());

            float minX = thumbnailPath.getMinX();
            float minY = thumbnailPath.getMinY();

            // The larger extent plus 30 sets the scale, so the path keeps its aspect ratio: bounds
            // 100 by 40 give 130, and a 65-pixel node scales by 0.5.
            float dim = Math.max(thumbnailPath.getMaxX() - minX,
                                 thumbnailPath.getMaxY() - minY) + 30f;
            float scale = getWidth() / dim;

            g.scale(scale, scale);
            g.translate(-minX, -minY);
            // A 15-unit shift after scaling leaves half of the 30-unit padding on each side, 7.5
            // pixels in the example.
            g.translate(15f, 15f);

            PathDrawer.drawPath(g, thumbnailPath, drawPaint);
            // Points are drawn over the line with size 7 in path units, so they shrink with the
            // scale.
            PathDrawer.drawPoints(g, thumbnailPath, drawPaint, 7f);

            g.restore();
        }
    }

    public void setBorderColor(int color) {
        // markTreeDirty is called so the new color is drawn on the next pass.
        strokePaint.setColor(color);
        markTreeDirty();
    }
}
