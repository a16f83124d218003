/*
 * Tool that nudges points of a stitch path so the rendered scene better matches a reference image
 * widget. onPause looks up the widget named "ImW" and builds an ImageDiffScorer; if there is no
 * such widget it ends the touch and shows an error toast. onUpdate reuses the path under the touch
 * or creates a new one, and inserts the primary start point at index 0. Each onDestroy call may
 * extend the path toward the touch. It then tries one random move for each of points 1 to 9,
 * keeping a move unless the scorer reports a worse match.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.path.GeometryUtils;
import com.selvitro.tat.touchembroideryfree.path.TaggedPath;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.pattern.StitchCursor;
import com.selvitro.tat.touchembroideryfree.pintograph.ImageWidget;
import com.selvitro.tat.touchembroideryfree.pintograph.ToolController;
import com.selvitro.tat.touchembroideryfree.scene.MultiTouchTracker;

public class ImageLineMover
        extends BaseTool
{
    private TaggedPath path;
    private ImageDiffScorer scorer;

    public ImageLineMover(ToolController toolContext, SceneManager document)
    {
        super(toolContext, document);
    }

    @Override
    public int onTouchMode(MotionEvent event)
    {
        // Codes go back to the caller: a second pointer during a move ends the touch and returns
        // 3, a cancel returns 1, and actions not listed return 2.
        int action = event.getActionMasked();
        // Synchronizing on the view keeps this handling from interleaving with any other code that
        // locks the same view object.
        synchronized (getView()) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Hold the canvas
                    getView().notifyListeners(1050624);
                    beginTouch();
                    return 0;
                case MotionEvent.ACTION_MOVE:
                    if (event.getPointerCount() > 1) {
                        endTouch();
                        return 3;
                    }
                    return 0;
                case MotionEvent.ACTION_CANCEL:
                    endTouch();
                    return 1;
                case MotionEvent.ACTION_UP:
                    endTouch();

                    // Unlock the screen
                    getView().notifyListeners(2099200);
                    return 0;
            }
            return 2;
        }
    }

    @Override
    public void onExit()
    {
        // Clearing path and scorer makes onDestroy return early until onUpdate and onPause set
        // them again.
        document.setOpacity(1);
        this.document.deselectAll();
        this.path = null;
        this.scorer = null;
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }

    @Override
    public void onUpdate()
    {
        this.document.selectAll();

        MultiTouchTracker ct = getView().getTouchTracker();
        StitchCursor patternRange = this.document.hitTest((float)ct.getX(), (float)ct.getY(), getView().getViewCellInScene());
        // A hit pattern's path is reused. When isLast is true the path is reversed so the hit end
        // sits at index 0, where new points are inserted.
        if (patternRange.isInRange()) {
            this.path = (TaggedPath)patternRange.getPattern().getData();
            if (patternRange.isLast()) {
                this.path.reverse();
            }
            patternRange.getPattern().notifyChanged();
        }
        else {
            // Otherwise a new empty path is added to the document, and the insert below gives it
            // its first point.
            this.path = new TaggedPath();
            this.document.addStitchNode(this.path);
            this.document.deselectIfUnchanged();
        }
        this.path.insertPoint(0, (float)ct.getPrimaryStartX(), (float)ct.getPrimaryStartY());
    }

    @Override
    public void onPause()
    {
        ImageWidget image = (ImageWidget)owner.toolStack.findByName("ImW");
        if (image == null) {
            endTouch(); // Tool must be used with image
            getView().showToastResource(R.string.msg_error_imagetool_requires_image);
        }
        else {
            this.scorer = new ImageDiffScorer(getDocument(), image);
        }
    }

    @Override
    public void onDestroy()
    {
        // All three checks are required: path comes from onUpdate, scorer is set by onPause only
        // when an image exists, and nothing runs once the view stops.
        if (this.path == null) {
            return;
        }
        if (this.scorer == null) {
            return;
        }
        if (!getView().isRunning()) {
            return;
        }

        MultiTouchTracker ct = getView().getTouchTracker();
        double toX = ct.getX();
        double toY = ct.getY();

        // Extend the path to the touch point once it is far enough from the first point
        if (GeometryUtils.distance(this.path.getXAt(0), this.path.getYAt(0), toX, toY) > document.getSkew()) {
            this.path.insertPoint(0, (float)toX, (float)toY);
            int count = GeometryUtils.insertSpacingPoints(this.path, document.getOffsetX(), 1);
            applyRange(this.path, 0, count);
        }

        // Each trial shifts x and y independently by (random - 0.5) * rand, which stays within
        // plus or minus 5 units.
        float size = 5;
        float rand = 2*size;

        RectF rect = new RectF();

        // Index 0 is never moved, so the point at the touch stays fixed. At most nine points, 1
        // through 9, are tried per call.
        for (int i = 1; i < 10 && i + 1 <= this.path.size(); i++)
        {
            // Move the point by a random step
            float fx = this.path.getXAt(i);
            float fy = this.path.getYAt(i);
            float newX = ((float)Math.random()-0.5f) * rand + fx;
            float newY = ((float)Math.random()-0.5f) * rand + fy;

            // The region covers the point's old and new positions and both neighbours, so both
            // segments the move can change fall inside it. Moving (10,10) to (12,8) with
            // neighbours (5,10) and (15,12) gives x 5..15 and y 8..12.
            rect.set(fx, fy, fx, fy);
            rect.union(this.path.getXAt(i -1), this.path.getYAt(i -1));
            rect.union(this.path.getXAt(i +1), this.path.getYAt(i +1));
            rect.union(newX, newY);

            // Order matters: the first snapshot must be rendered before setPoint and the second
            // after it, because score weighs first against second relative to the image.
            this.scorer.setRegion(rect);
            this.scorer.refreshFirst();
            this.path.setPoint(i, newX, newY);
            this.scorer.refreshSecond();
            double score = this.scorer.score();
            if (score < 0) { // The move made the match worse, so revert
                this.path.setPoint(i, fx, fy);
            }
            else {
                // A score of exactly zero, as when no pixel changed, also lands here, so neutral
                // moves are kept.
                markPoint(fx, fy);
                applyRange(this.path, i -1, i +1);
            }
        }
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_play;
    }

    @Override
    public int getTextResId() {
        return R.string.action_tool_automover;
    }

    @Override
    public String toString()
    {
        return "ImageLineMover{" +
                '}';
    }

    @Override
    public void onEnter() {
        this.path = null;
        this.scorer = null;
    }
}
