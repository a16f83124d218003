/*
 * Pulls the stitch points of the selected objects toward targets found by a ShapeIndex built from
 * those objects. onPause selects everything, fills the index from the selection tree, allocates
 * the point buffer and creates the AttracterListener. While pointer 0 is down, onDestroy asks the
 * index for a target for each buffered point, stores a guide line from the point to its target for
 * onDraw, and submits a position part way toward the target through the listener. onEnter clears
 * the buffer, index and listener, and onExit finishes the document edit opened by the selectAll in
 * onPause.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.path.GeometryUtils;
import com.selvitro.tat.touchembroideryfree.path.Point;
import com.selvitro.tat.touchembroideryfree.path.PointSequence;
import com.selvitro.tat.touchembroideryfree.geometry.index.PathBuilder;
import com.selvitro.tat.touchembroideryfree.geometry.index.ShapeIndex;
import com.selvitro.tat.touchembroideryfree.path.listener.PathListener;
import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.pintograph.ToolController;
import com.selvitro.tat.touchembroideryfree.scene.MultiTouchTracker;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;

public class AttracterTool extends BaseTool
{
    /**
     * Fixed 128-slot buffer created in onPause; null slots are skipped both when drawing and when
     * moving points.
     */
    private Point[] sourcePoints;
    /**
     * Null outside a pause; addGroupToMask and onDestroy both return early when it is missing.
     */
    private PathBuilder.CubicBuilder fillBuilder;
    /**
     * Fraction of the way each point is moved toward its target per pass; saved under "ATmp".
     */
    private float tolerance = 0.01f;
    private PathListener pathListener;
    private final Paint pointPaint = new Paint();
    private final Paint linePaint;
    /**
     * Holds 4 floats per guide line, each line running from a source point to its target, and is
     * filled up to lineCount.
     */
    private float[] lineCoords;
    private int lineCount;

    public AttracterTool(ToolController manager, SceneManager parent)
    {
        super(manager, parent);

        pointPaint.setStrokeWidth(15.0f);
        pointPaint.setColor(Color.GREEN);
        pointPaint.setAlpha(50);

        linePaint = new Paint();
        linePaint.setStrokeWidth(5.0f);
        linePaint.setColor(Color.RED);
        linePaint.setAlpha(50);
    }

    /**
     * Walks the object tree depth first and adds the stitch path of every editable node, so
     * children of a non-editable group are still included.
     */
    private void addGroupToMask(DesignObject group)
    {
        if(fillBuilder == null)
            return;

        if(group.isEditable())
            fillBuilder.addSegment((PointSequence) group.getStitchPath());
        if(group.hasChildren())
            for(DesignObject object : group.getChildren())
                addGroupToMask(object);
    }

    public float getTolerance()
    {
        return tolerance;
    }

    @Override
    public void onEnter()
    {
        super.onEnter();
        // Dropping these makes the null guards in onDestroy and onDraw skip all work until onPause
        // rebuilds them.
        fillBuilder = null;
        pathListener = null;
        sourcePoints = null;
    }

    @Override
    public void writePrefs(SharedPreferences.Editor dest)
    {
        super.writePrefs(dest);
        // Tolerance and brush settings share the "AT" prefix, so readPrefs must read the same
        // keys.
        dest.putFloat("ATmp", tolerance);
        brush.saveSettings(dest, "AT");
    }

    @Override
    public void readPrefs(SharedPreferences source)
    {
        super.readPrefs(source);
        tolerance = source.getFloat("ATmp", tolerance);
        brush.loadSettings(source, "AT");
    }

    @Override
    public int onTouchMode(MotionEvent event)
    {
        // Locking on the view keeps brush position updates from interleaving with drawing and with
        // other handlers that lock the view.
        synchronized (getView())
        {
            brush.setPosition(event.getX(), event.getY());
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
                    // A second finger ends the tool's touch and returns a different code from a
                    // single-finger move.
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
            return 2;
        }
    }

    @Override
    public void onExit()
    {
        // applyAutoSpacing and deselectIfUnchanged run before deselectAll closes the edit opened in onPause.
        super.onExit();
        document.applyAutoSpacing();
        document.deselectIfUnchanged();
        document.deselectAll();
        getView().notifyListeners(2099200);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Reads the field once, so a reset by onEnter during drawing cannot turn the array null
        // between the check and the loop.
        Point[] points = sourcePoints;
        if(points != null)
        {
            for (Point point : points)
            {
                if(point != null)
                    canvas.drawPoint((float) point.getX(), (float) point.getY(), pointPaint);
            }

            float[] lines = lineCoords;
            // The count passed to drawLines is in floats, so a lineCount of 8 draws 2 lines.
            if(lines != null)
                canvas.drawLines(lines, 0, lineCount, linePaint);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Selection is opened here and closed by deselectAll in onExit.
        document.selectAll();
        pathListener = new AttracterListener(this);
        MultiTouchTracker joystick = getView().getTouchTracker();
        brush.setPosition(joystick.getX(), joystick.getY());

        // All 128 slots start null; they are filled only by the index in onDestroy.
        sourcePoints = new Point[128];
        fillBuilder = new ShapeIndex();
        // Fill builder with the selected objects
        if(document.getSelected() != null)
            addGroupToMask(document.getSelected());

        // The index is closed after the selection's paths are added and then started at the
        // current pointer position.
        fillBuilder.endPath();
        fillBuilder.moveTo(joystick.getX(), joystick.getY());
    }

    @Override
    public void onDestroy()
    {
        MultiTouchTracker joystick = getView().getTouchTracker();
        // Brush bounds follow both the previous and current pointer positions before any guard, so
        // they update even when no work is done.
        brush.updateBounds(getView(), joystick.getPrimaryPreviousX(), joystick.getPrimaryPreviousY());
        brush.updateBounds(getView(), joystick.getX(), joystick.getY());

        if(document.getSelected() == null)
            return;
        if(!joystick.isPointerActive(0))
            return;
        if(fillBuilder == null)
            return;
        PathListener listener = pathListener;
        if(listener == null)
            return;
        if(sourcePoints == null)
            return;

        listener.begin();
        // Passes the buffer together with the pointer position and brush radius so the index can
        // fill the slots to be processed.
        fillBuilder.cubicToSegments(sourcePoints, joystick.getX(), joystick.getY(), 0, brush.getRadius());

        lineCount = 0;
        // Allocated once at 4 floats per slot (512 for 128 slots); resetting lineCount each pass
        // keeps stale entries from being drawn.
        if(lineCoords == null)
            lineCoords = new float[sourcePoints.length * 4]; // 4 coordinates per line

        for (Point point : sourcePoints)
        {
            if(point == null)
                continue;
            if(!getView().isRunning())
                return;
            // The last argument scales with the document, e.g. scale 2 gives 10; a null result
            // leaves the point neither drawn nor moved.
            Point res = fillBuilder.cubicTo(point.getX(), point.getY(), 0, document.getScale() * 5);
            if(res == null)
                continue;

            lineCoords[lineCount++] = (float) point.getX();
            lineCoords[lineCount++] = (float) point.getY();
            lineCoords[lineCount++] = (float) res.getX();
            lineCoords[lineCount++] = (float) res.getY();

            // Interpolating by tolerance moves the point only a fraction of the way, so repeated
            // passes draw points in gradually.
            double x = GeometryUtils.lerp(point.getX(), res.getX(), tolerance);
            double y = GeometryUtils.lerp(point.getY(), res.getY(), tolerance);

            listener.submit(point, x, y);
        }
        listener.finish();
        // Reached only after a full pass; returning because the view stopped running skips both
        // finish and beginPath.
        fillBuilder.beginPath();

        getView().markAllDirty();
    }

    public void setTolerance(float tolerance)
    {
        this.tolerance = tolerance;
    }

    @Override
    public void onChildRemoved(SceneNode parent)
    {
        // Each time its child is removed, the tool places a new AttractPanel under that parent.
        parent.addChild(new AttractPanel(getView(), this));
    }

    @Override
    public int getIconResId()
    {
        return R.drawable.ic_grain;
    }

    @Override
    public int getTextResId()
    {
        return R.string.action_tool_attracter;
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
