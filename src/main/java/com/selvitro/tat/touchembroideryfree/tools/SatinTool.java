/*
 * Builds satin stitches across the selected objects, following a stroke drawn by the pointer.
 * onUpdate seeds the stroke with the pointer position, builds a PathIndex from the selection and
 * starts an empty stitch list. Moves append points to previewPath; buildSatinStitches moves those
 * points into inputPath and walks the new segments in fixed steps, querying the index on both
 * sides of each step and adding a zigzag of points. onDestroy and onExit commit any pending
 * preview, and onExit adds the finished stitches to the document and clears all state. Shared
 * state is guarded by locking on the view.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.path.GeometryUtils;
import com.selvitro.tat.touchembroideryfree.path.IndexedPoint;
import com.selvitro.tat.touchembroideryfree.path.Point;
import com.selvitro.tat.touchembroideryfree.path.PointSequence;
import com.selvitro.tat.touchembroideryfree.path.PointSeries;
import com.selvitro.tat.touchembroideryfree.path.TaggedPath;
import com.selvitro.tat.touchembroideryfree.geometry.index.PathBuilder;
import com.selvitro.tat.touchembroideryfree.geometry.index.PathIndex;
import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.pintograph.ToolController;
import com.selvitro.tat.touchembroideryfree.scene.MultiTouchTracker;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.control.MultiSlider;

/**
 *
 * Lays satin stitches across the selected object along the drawn stroke
 *
 */
public class SatinTool extends BaseTool
{
    private final static int lineStyle = 1;
    private final Paint outlinePaint = new Paint();
    /**
     * Committed stroke points; onUpdate resets it to a single seed point, which the segment walk
     * needs as the start of its first segment.
     */
    private final TaggedPath inputPath = new TaggedPath();
    /**
     * Points gathered during moves and not yet turned into stitches.
     */
    private final TaggedPath previewPath = new TaggedPath();
    private final Paint guidePaint;
    private PathBuilder.QuadBuilder satinBuilder;
    /**
     * Null until onUpdate creates it; buildSatinStitches and onDestroy do nothing while it is
     * null.
     */
    private TaggedPath stitches;
    /**
     * Distance between stitch steps along the stroke, stored as a float under "AT:D", so it is
     * read back as a float value.
     */
    double stepLength = 4;
    /**
     * Its parity picks the side order of each step's stitch points; onUpdate resets it to 0.
     */
    private int pointCounter = 0;
    private double pointerX, pointerY;

    public SatinTool(ToolController manager, SceneManager scene)
    {
        super(manager, scene);

        guidePaint = new Paint();

        guidePaint.setColor(Color.GREEN);
        guidePaint.setAlpha(90);
        guidePaint.setStrokeWidth(20.0f);
    }



    private void commitSatin()
    {
        buildSatinStitches();
    }

    /**
     * Holds the view lock while moving the preview into inputPath, so a concurrent move cannot add
     * to previewPath between the append and the reset.
     */
    private void buildSatinStitches()
    {
        synchronized (getView())
        {
            if(stitches == null)
                return;
            if(satinBuilder == null)
                return;

            // The walk starts one point before the appended data, so the first new segment joins
            // the last committed point to the first preview point.
            int start = inputPath.size();
            inputPath.appendPathData(previewPath);

            previewPath.reset();

            int pointIndex = start - 1;

            // Distance already stepped past the start of the current segment, carried over from
            // the previous one.
            double advance = 0;
            for(int count = inputPath.size() - 1; pointIndex < count; ++pointIndex)
            {
                double lineLength = GeometryUtils.segmentLength(inputPath, pointIndex);
                double originX = inputPath.getXAt(pointIndex);
                double originY = inputPath.getYAt(pointIndex);
                double dx = inputPath.getXAt(pointIndex + 1) - originX;
                double dy = inputPath.getYAt(pointIndex + 1) - originY;
                // The unit direction of the segment, scaled by stepLength, is the step vector
                // (distX, distY).
                double theta = GeometryUtils.angleBetween(0, 0, dx, dy);
                double cosT = Math.cos(theta);
                double distX = stepLength * cosT;
                double sinT = Math.sin(theta);
                double distY = stepLength * sinT;

                // With stepLength 4 and a segment 10 long, steps run at advance 4, 8 and 12, so
                // three steps are placed and 2 is carried to the next segment.
                while(lineLength > advance)
                {
                    originX += distX; // advance along path direction
                    originY += distY;
                    advance += stepLength;

                    satinBuilder.moveTo(originX, originY);
                    // The two offsets are the step vector turned 90 degrees each way, so the index
                    // is queried on both sides of the stroke; null answers are left out.
                    Point left = satinBuilder.quadTo(distY, -distX);
                    Point right = satinBuilder.quadTo(-distY, distX);

                    // The first step (counter 0) adds right, center, left; the next adds left,
                    // center, right, so consecutive steps zigzag instead of jumping back across.
                    if((pointCounter++ & 0x1) == 1)
                    {
                        if(left != null)
                            stitches.addPointFrom(left);
                        stitches.addPoint((float) originX, (float) originY);
                        if(right != null)
                            stitches.addPointFrom(right);
                    }
                    else
                    {
                        if(right != null)
                            stitches.addPointFrom(right);
                        stitches.addPoint((float) originX, (float) originY);
                        if(left != null)
                            stitches.addPointFrom(left);
                    }

                }

                advance = (advance - lineLength);
            }

            // Runs over the whole stitch list after every build, using the document's horizontal
            // offset value.
            GeometryUtils.insertSpacingPoints(stitches, document.getOffsetX(), -1);
        }
    }

    /**
     * Depth-first walk adding every editable node's stitch path, including children of
     * non-editable groups.
     */
    private void addGroupToBuilder(DesignObject group)
    {
        if(group.isEditable())
            satinBuilder.addSegment((PointSequence) group.getStitchPath());

        if(group.hasChildren())
            for(DesignObject object : group.getChildren())
                addGroupToBuilder(object);
    }

    @Override
    public void onEnter()
    {
    }

    @Override
    public void writePrefs(SharedPreferences.Editor dest)
    {
        super.writePrefs(dest);
        dest.putFloat("AT:D", (float)stepLength);
    }

    @Override
    public void readPrefs(SharedPreferences source)
    {
        super.readPrefs(source);
        stepLength = source.getFloat("AT:D", (float)stepLength);
    }

    @Override
    public int onTouchMode(MotionEvent event)
    {
        synchronized (getView())
        {
            switch (event.getActionMasked())
            {
                case MotionEvent.ACTION_DOWN:
                    getView().notifyListeners(1050624);
                    beginTouch();
                    return 0;
                case MotionEvent.ACTION_UP:
                    endTouch();
                    return 0;
                case MotionEvent.ACTION_MOVE:
                    // The pointer position is taken from the touch tracker rather than from the
                    // event.
                    MultiTouchTracker joystick = getView().getTouchTracker();
                    pointerX = joystick.getX();
                    pointerY = joystick.getY();

                    synchronized (getView())
                    {
                        double lastPointX, lastPointY;
                        if(!previewPath.isEmpty())
                        {
                            lastPointX = previewPath.getXAt(previewPath.size() - 1);
                            lastPointY = previewPath.getYAt(previewPath.size() - 1);
                        }
                        else
                        {
                            lastPointX = inputPath.getXAt(inputPath.size() - 1);
                            lastPointY = inputPath.getYAt(inputPath.size() - 1);
                        }

                        // A point is kept only when it lies farther than the document's horizontal
                        // offset from the last point; with offset 5, a move from (0,0) to (3,4) is
                        // exactly 5 and is dropped.
                        if(GeometryUtils.distance(lastPointX, lastPointY, pointerX, pointerY) > document.getOffsetX())
                            previewPath.addPoint((float) pointerX, (float) pointerY);
                    }

                    // A second finger ends the touch after the move has already been recorded.
                    if(event.getPointerCount() > 1)
                    {
                        endTouch();
                        return 3;
                    }

                    return 0;
                case MotionEvent.ACTION_CANCEL:
                    endTouch();
                    return 1;
            }
        }
        return 2;
    }

    @Override
    public void onExit()
    {
        // commit changes
        synchronized (getView())
        {
            // Pending preview points are turned into stitches before the result is handed to the
            // document.
            if(!previewPath.isEmpty())
            {
                commitSatin();
                invalidate();
            }
            if(stitches != null && !stitches.isEmpty())
            {
                // The whole satin result is added inside a single selectAll/deselectAll pair.
                document.selectAll();
                document.addStitchNode(stitches);
                document.deselectAll();
            }
            getView().notifyListeners(2099200);
            // Clearing both paths and setting stitches to null leaves later commits inert until
            // onUpdate runs again.
            inputPath.reset();
            previewPath.reset();
            stitches = null;
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        synchronized (getView())
        {
            if(stitches != null)
                document.drawStitches(canvas, stitches);
            if(!inputPath.isEmpty())
                DesignObject.drawStitchLines(canvas, inputPath, guidePaint);

            // For each segment, a crossbar 200 units long (arm 100 on each side) is drawn
            // perpendicular to it at its end point.
            for(int pi = 1, pn = inputPath.size(); pi < pn; ++pi)
            {
                double theta = GeometryUtils.angleBetween(inputPath.getXAt(pi - 1), inputPath.getYAt(pi - 1), inputPath.getXAt(pi), inputPath.getYAt(pi));
                IndexedPoint<PointSeries> point = inputPath.getPoint(pi);
                double arm = 100;

                Point left = GeometryUtils.pointAtAngle(point, theta + Math.PI / 2, arm);
                Point right = GeometryUtils.pointAtAngle(point, theta - Math.PI / 2, arm);
                canvas.drawLine((float) right.getX(), (float) right.getY(), (float) left.getX(), (float) left.getY(), outlinePaint);
            }
        }
    }

    @Override
    public void onUpdate()
    {
        synchronized (getView())
        {
            MultiTouchTracker joystick = getView().getTouchTracker();
            // Starting inputPath with exactly one point makes that point the origin of the first
            // segment walked in buildSatinStitches.
            inputPath.reset();
            inputPath.addPoint((float) joystick.getX(), (float) joystick.getY());
            pointerX = joystick.getX();
            pointerY = joystick.getY();

            // limit to 1000 stitches
            if(document.getSelected().countStitches() > 1000)
            {
                // Returning here leaves satinBuilder and stitches as they were, so no new satin is
                // started for an oversized selection.
                getView().showToastResource(R.string.msg_error_area_maxexceeded);
                return;
            }

            // A fresh index is built on each update from the current selection and closed with
            // endPath before any query.
            satinBuilder = new PathIndex();

            if(document.getSelected() != null)
                addGroupToBuilder(document.getSelected());
            satinBuilder.endPath();

            getView().notifyListeners(1050624);
            // A new list means stitches from an earlier update are not carried into this one.
            stitches = new TaggedPath();
            pointCounter = 0;
        }
    }

    @Override
    public void onPause()
    {
    }

    @Override
    public void onDestroy()
    {
        // Without an active stitch list from onUpdate there is nothing to commit.
        if(stitches == null)
            return;
        if(!previewPath.isEmpty())
        {
            commitSatin();
            invalidate();
        }
    }

    @Override
    public void onChildRemoved(SceneNode parent)
    {
        // The slider is limited to 1 to 30 and starts at the current stepLength.
        MultiSlider option = new ContourAreaSlider(this, R.string.action_option_area_distance, getView(), 0, 0, 0, toViewScale(4));
        option.setRange(1, 30);
        option.addValue(stepLength);
        parent.addChild(option);
    }

    @Override
    public int getIconResId()
    {
        return R.drawable.ic_satin;
    }

    @Override
    public int getTextResId()
    {
        return R.string.action_tool_satin;
    }

    @Override
    public int getKind()
    {
        // need to select an object
        if(document.getSelected() == null)
            return 1;
        return 0;
    }
}
