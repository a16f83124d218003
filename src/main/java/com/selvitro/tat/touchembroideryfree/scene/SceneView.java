package com.selvitro.tat.touchembroideryfree.scene;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selvitro.tat.touchembroideryfree.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

/**
 * A SceneView is a view that has a set of pieces that
 * move around in it.
 */

@SuppressWarnings({"WeakerAccess", "unused", "FieldCanBeLocal", "RedundantIfStatement", "SameParameterValue", "UnusedAssignment"})
public class SceneView extends View implements Runnable
{

    /**
     * something that provides a scene view.
     */
    public interface SceneProvider
    {
        SceneView getScene();
    }

    /**
     * A way of capturing taps on a scene view in an activity.
     */
    public interface TapListener
    {
        /**
         * Called when a short tap occurs on the scene.
         *
         * @param event the event.
         */
        void onTap(MotionEvent event);
    }

    /**
     * Records the mode for this thing.
     */
    private int flags;

    /**
     * The matrix for this item.
     */
    private Matrix sceneMatrix;

    /**
     * The focus bounds for the current matrix.  If null then
     * the focus bounds aren't set.
     */
    private RectF focusBounds;

    /**
     * The animations that will be added shortly.
     */
    final ArrayList<Animation> pendingAdds;

    /**
     * The animations that will be removed shortly.
     */
    private final ArrayList<Animation> pendingRemoves;

    /**
     * Records if the runner is running.
     */
    boolean running = false;

    /**
     * The toast that this thing is displaying.
     */
    private SceneToast toast;

    /**
     * The frame delay in ms
     */
    private final int frameDelay = 50;

    /**
     * The touch listener that is currently set
     */
    private TapListener tapListener;

    // Set on the UI thread and read by the runner thread.
    private boolean needsRedraw;

    private final HashMap<String, Object> attributes;
    // Each entry holds a root widget, a matrix and listener lists. It is pushed by pushState and
    // popped by restorePrevious and clearHistory.
    private final Stack<SceneState> history;

    /**
     * The region of the view that needs to be redrawn.
     */
    private final RectF dirtyRect;

    /**
     * the rectangle that is laid out and re-used by various methods.
     */
    private final float[] viewPort;
    // This maps view pixels to scene coordinates. invertSceneMatrix rewrites it, and it is also
    // handed to the touch tracker.
    public final Matrix inverseMatrix;
    public final Matrix tempMatrix;
    public final RectF viewBounds;

    /**
     * The root widget for this scene.
     */
    private SceneNode rootWidget;

    private long lastTick;

    // Rebuilt on every first-pointer down, in the order collectWidgets produces.
    private final ArrayList<NodeMatrix> widgetEntries = new ArrayList<>();
    // Hit entries keep their index for the whole gesture. A cleared entry is set to null and not
    // removed.
    private final ArrayList<NodeMatrix> hitWidgets = new ArrayList<>();

    private final MultiTouchTracker touchTracker;

    public SceneView(Context c, AttributeSet attrs)
    {
        super(c, attrs);

        pendingAdds = new ArrayList<>();
        pendingRemoves = new ArrayList<>();
        viewPort = new float[8];
        // By default scale, pan and restore are on and rotate is off. All three constructors must
        // set the same fields.
        flags = scale | pan | restore;
        attributes = new HashMap<>();
        history = new Stack<>();
        inverseMatrix = new Matrix();
        tempMatrix = new Matrix();
        viewBounds = new RectF();
        dirtyRect = new RectF();
        touchTracker = new MultiTouchTracker();
    }

    public SceneView(Context context)
    {
        super(context);
        viewPort = new float[8];
        pendingAdds = new ArrayList<>();
        pendingRemoves = new ArrayList<>();
        flags = scale | pan | restore;
        attributes = new HashMap<>();
        history = new Stack<>();
        inverseMatrix = new Matrix();
        tempMatrix = new Matrix();
        viewBounds = new RectF();
        dirtyRect = new RectF();
        touchTracker = new MultiTouchTracker();
    }

    public SceneView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        viewPort = new float[8];
        pendingAdds = new ArrayList<>();
        pendingRemoves = new ArrayList<>();
        flags = scale | pan | restore;
        attributes = new HashMap<>();
        history = new Stack<>();
        inverseMatrix = new Matrix();
        tempMatrix = new Matrix();
        viewBounds = new RectF();
        dirtyRect = new RectF();
        touchTracker = new MultiTouchTracker();
    }

    /**
     * Calculate the place along a line.
     *
     * @param x0 the starting point
     * @param y0 the y component of the starting point
     * @param x1 the ending point
     * @param y1 the y component of the ending point.
     * @param x2 the point.
     * @param y2 the y component of the point.
     * @return the parametric t.
     */
    private double edgeParameter(float x0, float y0, float x1, float y1, float x2, float y2)
    {
        // Projects the point onto the line from (x0, y0) to (x1, y1). t is 0 at the start and 1 at
        // the end. For example, the edge (0, 0)-(10, 0) and the point (5, 3) give 50 / 100 = 0.5.
        // If the two ends coincide, the divisor is 0 and the result is NaN or infinite.
        double px = x2 - x0;
        double py = y2 - y0;
        double ex = x1 - x0;
        double ey = y1 - y0;
        return (ex * px + ey * py) / (ex * ex + ey * ey);
    }

    /**
     * Rotate the graphics matrix around.
     *
     * @param value the degrees to rotate.
     */
    private void rotateAround(float value, float cx, float cy)
    {

        sceneMatrix.postRotate(value, cx, cy);
        notifyListeners();
    }

    /**
     * Reset the matrix.
     */
    public void resetMatrix()
    {
        sceneMatrix.reset();
        notifyListeners();
    }

    /**
     * Center the scene on a specified point at the current zoom.
     *
     * @param cx the center x.
     * @param cy the center y.
     */
    public void recenterScene(float cx, float cy)
    {
        if (sceneMatrix == null)
            return;
        float w = viewBounds.width();
        float h = viewBounds.height();
        // The scale is read before reset, because reset discards it. Rotation is lost. For
        // example, with a scale of 2 in an 800×600 view, the point (100, 50) ends up at (400,
        // 300).
        double scale = getScale();
        sceneMatrix.reset();
        sceneMatrix.postTranslate(-cx, -cy);
        sceneMatrix.postScale((float) scale, (float) scale);
        sceneMatrix.postTranslate(w / 2.0f, h / 2.0f);
        notifyListeners();
    }

    /**
     * Update the scene matrix so that the region of interest fills the
     * current view port.
     * If no scene matrix has been set, that this is a no-op.
     * If no scale can be computed yet, the region is kept as the focus bounds.
     *
     * @param left          the left edge of the region.
     * @param top           the top edge of the region.
     * @param right         the right edge of the region.
     * @param bottom        the bottom edge of the region.
     * @param borderPercent the border as a fraction of the view size.
     */
    private void fitToBounds(float left, float top, float right, float bottom, float borderPercent)
    {
        if (sceneMatrix == null)
            return;
        // The border grows the region by borderPercent of the view size on each side. In a
        // 1000×500 view with 0.1, dx is 100 and dy is 50. The region 0..800 × 0..400 then becomes
        // -100..900 × -50..450, and both scales come out as 1.
        float w = viewBounds.width();
        float h = viewBounds.height();
        //
        // Set the border off around all things
        //
        float dx = borderPercent * w;
        left -= dx;
        right += dx;
        float dy = borderPercent * h;
        top -= dy;
        bottom += dy;
        //
        // Set the scale of the view.
        //
        float scaleY = h / (bottom - top);
        float scaleX = w / (right - left);
        float newScale = Math.min(scaleY, scaleX);
        // Before layout the view has no size, so the scale is 0 or NaN. The region is then kept
        // and fitted again from onSizeChanged through setFocusBounds. The kept region already has
        // this border added.
        if (Float.isInfinite(newScale) || Float.isNaN(newScale) || (newScale == 0))
        {
            focusBounds = new RectF(left, top, right, bottom);
            return;
        }
        // Order matters. The region's center moves to the origin, is scaled there, and then moves
        // to the view's center. Any earlier rotation is discarded.
        sceneMatrix.reset();
        sceneMatrix.postTranslate(-((left + right) / 2.0f), -((top + bottom) / 2.0f));
        sceneMatrix.postScale(newScale, newScale);
        sceneMatrix.postTranslate(w / 2.0f, h / 2.0f);
        notifyListeners();
        // This is cleared only after a successful fit, so a pending region survives until the view
        // has a size.
        focusBounds = null;
    }

    /**
     * Change the value of a flag.
     *
     * @param flag the flag.
     * @param b    whether it is on or off.
     */
    private void setFlag(int flag, boolean b)
    {
        // For example, with flags 0x0E, clearing pan (0x04) gives 0x0A.
        if (b)
            flags = flag | flags;
        else
            flags = (~flag) & flags;
    }

    /**
     * Collect the widgets needed.
     *
     * @param n   the node to test.
     * @param dst the array to use to collect.
     */
    private void collectWidgets(SceneNode n, ArrayList<NodeMatrix> dst, Matrix matrix)
    {
        // Each node's matrix is applied after the matrices of its ancestors. A new Matrix is built
        // at each level, so siblings share the parent's accumulated matrix without changing it.
        // null means that no node on the path has a matrix.
        Matrix m = n.getMatrix();
        if (m != null)
        {
            if (matrix == null)
                matrix = new Matrix(m);
            else
            {
                Matrix c = new Matrix(matrix);
                c.postConcat(m);
                matrix = c;
            }
        }

        // The low bits of the kind decide whether the node, its children or both
        // are collected, and in which order.
        switch (n.getKind() & 0xf)
        {
            // The order of collection is the order of touch dispatch. An entry added earlier can
            // stop the dispatch before later ones see the event. Kinds whose low bits are 4 to 15
            // add neither the node nor its children.
            case 0:
            {
                dst.add(new NodeMatrix(n, matrix));
                break;
            }
            case 1:
            {
                int sz = n.size();
                for (int i = 0; i < sz; i++)
                    collectWidgets(n.get(i), dst, matrix);
                break;
            }
            case 2:
            {
                dst.add(new NodeMatrix(n, matrix));
                int sz = n.size();
                for (int i = 0; i < sz; i++)
                    collectWidgets(n.get(i), dst, matrix);
                break;
            }
            case 3:
            {
                int sz = n.size();
                for (int i = 0; i < sz; i++)
                    collectWidgets(n.get(i), dst, matrix);
                dst.add(new NodeMatrix(n, matrix));
                break;
            }
        }
    }

    /**
     * Map the view port using a matrix.
     *
     * @param buffer the buffer to use to map.
     * @param m      the matrix to use to map.
     */
    private void mapViewPort(float[] buffer, Matrix m)
    {
        fillWithBounds(buffer);
        if (m != null)
            m.mapPoints(buffer);
    }

    private float[] fillWithBounds(float[] buffer)
    {
        return fillRectCornersOf(buffer, viewBounds);
    }

    private static float[] fillRectCorners(float[] buffer, float left, float top, float right, float bottom)
    {
        // The corners go in the order top-left, top-right, bottom-right, bottom-left.
        // cornerProximity and getViewCellInScene rely on this order.
        buffer[0] = left;
        buffer[1] = top;
        buffer[2] = right;
        buffer[3] = top;
        buffer[4] = right;
        buffer[5] = bottom;
        buffer[6] = left;
        buffer[7] = bottom;
        return buffer;
    }

    private static float[] fillRectCornersOf(float[] buffer, RectF bounds)
    {
        fillRectCorners(buffer, bounds.left, bounds.top, bounds.right, bounds.bottom);
        return buffer;
    }

    /**
     * Get the angle between the first two pointers.
     *
     * @param event the event.
     * @return the angle of the rotation
     */
    private double pointerAngle(MotionEvent event)
    {
        if (event.getPointerCount() == 1)
            return (0);
        // getX() is pointer 0. The atan2 arguments are x and then y, so the angle is measured from
        // the y axis.
        return (Math.toDegrees(Math.atan2(event.getX() - event.getX(1),
                event.getY() - event.getY(1))));
    }

    /**
     * Update the clear shape to include the shape specified
     *
     * @param left  the left edge.
     * @param top   the top edge.
     * @param right the right edge.
     * @param bot   the bottom edge.
     */
    private void unionDirty(double left, double top, double right, double bot)
    {
        if (dirtyRect.isEmpty())
            dirtyRect.set((int) left, (int) top, (int) right + 1, (int) bot + 1);
        else
            dirtyRect.union((int) left, (int) top, (int) right + 1, (int) bot + 1);
    }

    /**
     * Cause a zoom about a specified location.
     *
     * @param zoom the amount to zoom.
     * @param x    the x value.
     * @param y    the y value.
     */
    private void zoomAt(float zoom, float x, float y)
    {
        double scale = getScale();
        // The limits are checked against the scale before this step, so one step can pass them. A
        // scale of 90 times a zoom of 1.5 gives 135. A step that moves back toward the range is
        // always allowed.
        if ((zoom < 1) && (scale <= 0.01f))
            return;
        if ((zoom > 1) && (scale >= 100))
            return;

        sceneMatrix.postScale(zoom, zoom, x, y);
        notifyListeners();
    }

    /**
     * Set a message to be displayed for a long duration.
     *
     * @param name the text to display.
     * @param id   the id of the message, or -1.
     */
    private void showLongToast(String name, int id)
    {
        // The toast is sized once from the current view: 10% to 90% of the width and 80% to 90% of
        // the height. A 1000×2000 view gives 100..900 × 1600..1800. A toast made after onExit
        // picks up a new size.
        if (toast == null)
        {
            toast = new SceneToast(
                    fractionOfWidth(0.1),
                    fractionOfHeight(0.8),
                    fractionOfWidth(0.9),
                    fractionOfHeight(0.9));
            toast.layoutText(name);
        }
        toast.showLongMessage(name, id);
        addTask(toast);
    }

    private float midX(MotionEvent event)
    {
        return (event.getX() + event.getX(1)) / 2;
    }

    /**
     * Get a formatted string.
     *
     * @param id   the format resource.
     * @param args the list of arguments.
     * @return the formatted string.
     */
    private String getFormattedString(int id, Object... args)
    {
        return getContext().getResources().getString(id, args);
    }

    private float midY(MotionEvent event)
    {
        return (event.getY() + event.getY(1)) / 2;
    }

    /**
     * Pan by a specified offset.
     *
     * @param dx the change in x
     * @param dy the change in y
     */
    private void panBy(float dx, float dy)
    {
        sceneMatrix.postTranslate(dx, dy);
        notifyListeners();
    }

    /**
     * The distance between the pointers.
     *
     * @param event the event.
     * @return the distance.
     */
    private float pointerSpan(MotionEvent event)
    {
        // A single pointer returns 1, not 0, so a later ratio of spans never divides by zero.
        if (event.getPointerCount() == 1)
            return (1);
        float dx = event.getX() - event.getX(1);
        float dy = event.getY() - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    // Each point is mapped back through the inverse of the entry's accumulated matrix, so
    // containsPoint sees the node's own coordinates. The event is copied so the caller's event
    // keeps view coordinates. tempMatrix is shared scratch and is overwritten.
    private void hitTestWidgets(MotionEvent event)
    {
        hitWidgets.clear();
        for (NodeMatrix entry : widgetEntries)
        {
            Matrix m = entry.matrix;
            if (m != null && !m.isIdentity())
            {
                m.invert(tempMatrix);
                MotionEvent copy = MotionEvent.obtain(event);
                copy.transform(tempMatrix);
                if (entry.node.containsPoint(copy.getX(), copy.getY()))
                    hitWidgets.add(entry);
                copy.recycle();
            }
            else if (entry.node.containsPoint(event.getX(), event.getY()))
                hitWidgets.add(entry);
        }
    }

    private float pointerX(MotionEvent event)
    {
        if (event.getPointerCount() == 1)
            return (event.getX());
        return midX(event);
    }

    private float pointerY(MotionEvent event)
    {
        if (event.getPointerCount() == 1)
            return (event.getY());
        return midY(event);
    }

    /**
     * @param mode the mode to test.
     */
    private boolean hasFlag(int mode)
    {
        return ((flags & mode) != 0);
    }

    /**
     * This widget got a change event mode.
     *
     * @param mask the mode for changes.
     */
    private void notifyWidget(int mask)
    {
        if (rootWidget != null)
            rootWidget.setMode(mask);
    }

    /**
     * Test the restore flags.
     *
     * @return true if so.
     */
    private boolean hasRestoreFlag()
    {
        return hasFlag(restore);
    }

    /**
     * Compute the view port in the scene.
     */
    private void refreshViewPort()
    {
        invertSceneMatrix();
        mapViewPort(viewPort, inverseMatrix);
    }

    /**
     * Ask the runner to end its animations and redraw, if it is running.
     */
    private void markRedrawIfRunning()
    {
        if (running)
            needsRedraw = true;
    }

    /**
     * Notify the scene scale listeners that the scene scale has changed.
     */
    private void notifyListeners()
    {
        if (matrixListeners == null)
            return;
        for (SceneChangeListener l : matrixListeners)
            l.onSceneChanged();
    }

    /**
     * For each of the entries in the widget entries, collect
     * widgets in the root widget.
     */
    private void rebuildWidgetEntries()
    {
        widgetEntries.clear();
        if (rootWidget != null)
            collectWidgets(rootWidget, widgetEntries, null);
    }

    /**
     * Save the preferences of the root widget.
     */
    private void savePreferences()
    {
        if (rootWidget != null)
        {
            // apply writes to memory at once and to disk in the background.
            SharedPreferences.Editor editor = getPreferences().edit();
            rootWidget.savePrefs(editor);
            editor.apply();
            notifyWidgetFlags(2097216);
        }
    }

    /**
     * Set the matrix to map the center of the scene to
     * the center of the view.
     */
    private void resetToCenter()
    {
        sceneMatrix.reset();
        sceneMatrix.postTranslate(viewBounds.centerX(), viewBounds.centerY());
        notifyListeners();
    }

    /**
     * Start the runner running in the background.
     */
    final void startRunner()
    {
        synchronized (this)
        {
            // The check and the set happen under the view's lock, so two callers cannot both start
            // a thread.
            if (running)
                return;
            running = true;
            (new Thread(this)).start();
        }
    }

    /**
     * Set the scene.
     *
     * @param newScene the scene that is now used.
     */
    public void setSceneMatrix(Matrix newScene)
    {
        sceneMatrix = newScene;
    }

    /**
     * get the matrix for the current scene.
     */
    public Matrix getSceneMatrix()
    {
        return sceneMatrix;
    }

    /**
     * Update the matrices.
     */
    private void invertSceneMatrix()
    {
        if (sceneMatrix != null)
            sceneMatrix.invert(inverseMatrix);
        else
            inverseMatrix.reset();
    }

    /**
     * Get a fraction of the width
     *
     * @param fraction the fraction.
     * @return the value
     */
    public double fractionOfWidth(double fraction)
    {
        return viewBounds.width() * fraction;
    }

    /**
     * Return a parametric measure of the distance
     * from a point to the edge of the view port.
     * A value of 1 means at the center, and a value of 0 means on the border.
     *
     * @param x0 the x value.
     * @param y0 the y value.
     * @return the distance to the edge of the view port.
     */
    public double cornerProximity(float x0, float y0)
    {
        // refreshViewPort must run first, because viewPort may hold scratch corners written by
        // addDirtyRect.
        refreshViewPort();
        // Each edge runs between two of the corners that fillRectCorners lays out in the order
        // top-left, top-right, bottom-right, bottom-left. The t of the point along an edge is 0.5
        // in the middle of that edge. d0 uses the top edge, d1 the right, d2 the bottom and d3 the
        // left.
        double d0 = Math.abs(edgeParameter(viewPort[0], viewPort[1], viewPort[2], viewPort[3], x0, y0) - 0.5);
        double d1 = Math.abs(edgeParameter(viewPort[2], viewPort[3], viewPort[4], viewPort[5], x0, y0) - 0.5);
        double d2 = Math.abs(edgeParameter(viewPort[6], viewPort[7], viewPort[4], viewPort[5], x0, y0) - 0.5);
        double d3 = Math.abs(edgeParameter(viewPort[0], viewPort[1], viewPort[6], viewPort[7], x0, y0) - 0.5);

        // The largest offset from the middle of any edge sets the result. At the center every t is
        // 0.5, so the result is 1 - 0 = 1. At a corner some t is 0 or 1, giving 1 - 2 × 0.5 = 0.
        // Points outside the view port give negative values.
        return -2 * Math.max(d0, Math.max(d1, Math.max(d2, d3))) + 1;
    }


    /**
     * translate from cells to pixels.
     *
     * @param cells the size of cells in cells.
     * @return the values in pixels.
     */
    public float toPixels(float cells)
    {
        return cellsToPixels(cells);
    }

    /**
     * Respond to a gesture.
     *
     * @param event the motion event.
     * @return 1 if the gesture ended or the scene was reset, else 0.
     */
    public int handleGesture(MotionEvent event)
    {
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_DOWN:
            {
                // A new pointer resets every baseline, so the first move after a finger joins
                // causes no jump.
                lastSpan = pointerSpan(event);
                lastAngle = (float) pointerAngle(event);
                lastCenterX = pointerX(event);
                lastCenterY = pointerY(event);
                // Three fingers reset the scene when restore is set. The baselines have already
                // been updated.
                if (hasRestoreFlag() && (event.getPointerCount() == 3))
                {
                    resetToCenter();
                    return (1);
                }
                else
                    return (0);
            }
            case MotionEvent.ACTION_MOVE:
            {
                float cx = pointerX(event);
                float cy = pointerY(event);
                float span = pointerSpan(event);
                float angle = (float) pointerAngle(event);

                // Panning uses the change in the pointer center. Zooming and rotating then pivot
                // about the new center, so the order of these steps matters.
                float dx = cx - lastCenterX;
                float dy = cy - lastCenterY;
                // With one pointer pointerSpan is 1 and pointerAngle is 0. One-finger moves
                // therefore give a scale of 1 and no rotation, and only pan.
                float scale = span / lastSpan;
                float da = lastAngle - angle;

                if (isPanEnabled())
                    panBy(dx, dy);
                lastCenterX = cx;
                lastCenterY = cy;
                if (isScaleEnabled())
                    zoomAt(scale, lastCenterX, lastCenterY);
                lastSpan = span;
                if (isRotateEnabled())
                    rotateAround(da, lastCenterX, lastCenterY);
                lastAngle = angle;
                return (0);
            }
            case MotionEvent.ACTION_UP:
            {
                if (tapListener != null)
                {
                    // The time is counted from the first down, and movement does not cancel the
                    // tap. A drag that ends within 180 ms still counts as a tap.
                    long tapTime = event.getEventTime() - event.getDownTime();
                    if (tapTime <= 180)
                        tapListener.onTap(event);
                }
                return (0);
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
            {
                return (1);
            }
        }
        return (0);
    }

    /**
     * Get a drawable tinted with the icon tint color.
     *
     * @param id the drawable resource id.
     * @return the tinted drawable.
     */
    public Drawable getTintedIcon(int id)
    {
        Resources r = getActivity().getResources();
        Drawable drawable = DrawableCompat.wrap(r.getDrawable(id));
        // mutate gives the wrapped drawable its own state, so the tint does not reach other users
        // of the same resource.
        DrawableCompat.setTint(drawable.mutate(), r.getColor(R.color.icontint));
        return (drawable);
    }

    /**
     * Get an attribute of this thing.
     *
     * @param key the key.
     * @return the object, or null if not set.
     */
    public Object getAttribute(String key)
    {
        return attributes.get(key);
    }

    /**
     * Mark the whole view as needing to be redrawn.
     */
    public void markAllDirty()
    {
        // The infinite rectangle is a mark for the whole view. addDirtyRect ignores new regions
        // while it is set, and invalidateDirty uses viewBounds instead.
        dirtyRect.set(Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY,
                Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY);
    }

    /**
     * Append bounds that need drawing at some point in the future.
     *
     * @param left   the leftmost value.
     * @param top    the top most value.
     * @param right  the bottom right
     * @param bottom the bottom bottom.
     */
    public void addDirtyRect(double left, double top, double right, double bottom)
    {
        addDirtyRect((float) (left), (float) (top), (float) (right), (float) (bottom));
    }

    /**
     * Get the size of a cell in pixels.
     *
     * @return the size of a cell.
     */
    public float getCellDim()
    {
        // Fifteen cells fit across the shorter side. A 1080×1920 view gives 72 px per cell.
        return (float) Math.min(viewBounds.width() / 15.0f, viewBounds.height() / 15.0f);
    }

    /**
     * Get the x value of the center of the view.
     *
     * @return the value.
     */
    public float getCenterX()
    {
        return viewBounds.centerX();
    }

    /**
     * Get the y value of the center of the view.
     *
     * @return the value.
     */
    public float getCenterY()
    {
        return viewBounds.centerY();
    }

    /**
     * @return the last tick.
     */
    public long getLastTick()
    {
        return lastTick;
    }

    public Activity getActivity()
    {
        Context c = getContext();
        // This is null when the view was built with a context that is not an Activity.
        return c instanceof Activity ? (Activity) c : null;
    }

    /**
     * Get the preferences
     *
     * @return the preferences.
     */
    public SharedPreferences getPreferences()
    {
        Activity a = getActivity();
        // Requires an Activity context. getActivity returns null for any other kind of context.
        return a.getPreferences(Context.MODE_PRIVATE);
    }

    /**
     * Return a float version of the fraction of the width.
     *
     * @param fraction the fraction to use.
     * @return the float value.
     */
    public float floatFractionOfWidth(float fraction)
    {
        return (float) fractionOfWidth(fraction);
    }

    /**
     * Get the value of a fraction of the height.
     *
     * @param fraction the fraction to use for this work.
     * @return double of the required height.
     */
    public double fractionOfHeight(double fraction)
    {
        return viewBounds.height() * fraction;
    }

    /**
     * Return a float version of the fraction of the height.
     *
     * @param fraction the fraction.
     * @return the fraction of the height.
     */
    public float floatFractionOfHeight(float fraction)
    {
        return (float) fractionOfHeight(fraction);
    }

    /**
     * Get the height of the view.
     *
     * @return the height in pixels.
     */
    public float getRealHeight()
    {
        return viewBounds.height();
    }

    /**
     * Get the width of the view.
     *
     * @return the width in pixels.
     */
    public float getRealWidth()
    {
        return viewBounds.width();
    }

    /**
     * Get the larger of the x and y scale factors of the scene matrix.
     *
     * @return the scale.
     */
    public double getScale()
    {
        float scale[] = new float[9];
        sceneMatrix.getValues(scale);
        // Entries 0 and 4 are the x and y scale entries of the matrix. Once rotated they hold
        // scale × cos(angle), so at 90° both are 0. This requires a non-null scene matrix.
        return Math.max(scale[0], scale[4]);
    }

    /**
     * Return the scene scale widget
     *
     * @return the listener.
     */
    public SceneNode getSceneScaleWidget()
    {
        return new ViewTouchHandler(this, this, true);
    }

    /**
     * Return the scene listener for touch.
     *
     * @return the scene view listener.
     */
    public TapListener getTapListener()
    {
        return tapListener;
    }

    /**
     * Return the text size for the scene.
     *
     * @return the text size in pixels.
     */
    public int getTextSize()
    {
        return getResources().getDimensionPixelSize(R.dimen.sceneTextSize);
    }

    /**
     * Return the size of a cell of the view port in scene coordinates.
     *
     * @return the cell size in scene coordinates.
     */
    public float getViewCellInScene()
    {
        refreshViewPort();

        // These are the lengths of the top and right edges of the view port in scene units, each
        // divided into 15 cells. In a 1080×1920 view at scale 2 this gives min(540/15, 960/15) =
        // 36.
        float w = viewPort[0] - viewPort[2];
        float h = viewPort[1] - viewPort[3];
        double cw = Math.sqrt(w * w + h * h);
        float w1 = viewPort[2] - viewPort[4];
        float h1 = viewPort[3] - viewPort[5];
        double ch = Math.sqrt(w1 * w1 + h1 * h1);
        return (float) Math.min(cw / 15, ch / 15);
    }

    /**
     * Return the x component of the viewbounds in the scene space.
     *
     * @return the value.
     */
    public float getViewCenterInSceneX()
    {
        refreshViewPort();
        float x = 0;
        for (int i = 0; i < viewPort.length; i += 2)
            x += viewPort[i];
        // The four corners are averaged, with 8 / 2 = 4, so the center is correct even when the
        // scene is rotated.
        x = x / (viewPort.length / 2);
        return x;
    }

    /**
     * Return the y component of the viewbounds in the scene space.
     *
     * @return the value.
     */
    public float getViewCenterInSceneY()
    {
        refreshViewPort();
        float x = 0;
        for (int i = 1; i < viewPort.length; i += 2)
            x += viewPort[i];
        x = x / (viewPort.length / 2);
        return x;
    }

    /**
     * Get the corners of the view port in scene coordinates.
     * The returned array is reused by this view.
     *
     * @return the port.
     */
    public float[] getViewPort()
    {
        refreshViewPort();
        // The returned array belongs to this view. Later calls and addDirtyRect overwrite it.
        return (viewPort);
    }

    /**
     * Invalidate the view respecting the amount of the dirty rect cleared.
     * The dirty rect is cleared as a result of this method.
     */
    public void invalidateDirty()
    {
        if (dirtyRect.isEmpty())
            return;
        else
        {
            // invalidate is only allowed on the UI thread. Other threads, such as the runner, must
            // use postInvalidate.
            if (Looper.getMainLooper().equals(Looper.myLooper()))
            {
                // We are in the UI thread
                int left, top;
                int right, bot;
                // An infinite left edge is the mark set by markAllDirty, and it means the whole
                // view.
                if (dirtyRect.left == Float.NEGATIVE_INFINITY)
                {
                    left = (int) viewBounds.left;
                    top = (int) viewBounds.top;
                    right = (int) viewBounds.right + 1;
                    bot = (int) viewBounds.bottom + 1;
                }
                else
                {
                    // The region is padded by 5 px on each side, and by one more pixel on the
                    // right and bottom to cover the truncated fractions.
                    left = (int) dirtyRect.left - 5;
                    top = (int) dirtyRect.top - 5;
                    right = (int) dirtyRect.right + 1 + 5;
                    bot = (int) dirtyRect.bottom + 1 + 5;
                }
                invalidate(left, top, right, bot);
            }
            else
            {
                // We are not in the UI thread
                int left, top;
                int right, bot;
                if (dirtyRect.left == Float.NEGATIVE_INFINITY)
                {
                    left = (int) viewBounds.left;
                    top = (int) viewBounds.top;
                    right = (int) viewBounds.right + 1;
                    bot = (int) viewBounds.bottom + 1;
                }
                else
                {
                    left = (int) dirtyRect.left - 5;
                    top = (int) dirtyRect.top - 5;
                    right = (int) dirtyRect.right + 1 + 5;
                    bot = (int) dirtyRect.bottom + 1 + 5;
                }
                postInvalidate(left, top, right, bot);
            }
            // The region is emptied even when the invalidation was only posted.
            dirtyRect.setEmpty();
        }
    }

    /**
     * Test whether a root widget is set.
     *
     * @return true if so.
     */
    public boolean hasRootWidget()
    {
        return (rootWidget != null);
    }

    /**
     * Test to see if the runner is running.
     *
     * @return true if so.
     */
    public boolean isRunning()
    {
        return running;
    }

    /**
     * Load the preferences into the root widget.
     */
    public void loadState()
    {
        if (rootWidget != null)
        {
            rootWidget.loadPrefs(getPreferences());
            notifyWidgetFlags(1048640);
        }
    }

    /**
     * Post a runnable to the activity that will remove the runner.
     *
     * @param r the animaton to remove.
     */
    private void postTaskToUi(Animation r)
    {
        Activity t = getActivity();
        // Requires an Activity context.
        t.runOnUiThread(new AnimationEndRunnable(this, r));
    }

    /**
     * Get the top elements from the history.
     *
     * @return true if history is empty.
     */
    public boolean restorePrevious()
    {
        // The current root's preferences are saved before the root is replaced.
        savePreferences();
        if (history.isEmpty())
            return (false);
        // The first notice goes to the outgoing page listeners and the second to the restored
        // ones, because tapListeners is swapped in between.
        notifyListeners(33554560);
        SceneState s = history.pop();
        rootWidget = s.gesture;
        sceneMatrix = s.matrix;
        matrixListeners = s.listeners;
        tapListeners = s.pageListeners;
        notifyListeners(262272);
        if (rootWidget == null)
            return (false);
        markAllDirty();
        // Returns true only when the last state was just popped. It returns false when there was
        // nothing to pop or the popped state has no root widget.
        return (history.isEmpty());
    }

    /**
     * Push a state onto the history.
     */
    public void pushState()
    {
        // Listeners are notified even when nothing is pushed. A state is only pushed when a root
        // widget exists.
        notifyListeners(16777344);
        if (rootWidget != null)
            history.push(new SceneState(rootWidget, sceneMatrix, matrixListeners, tapListeners));
        markAllDirty();
    }

    /**
     * Save the preferences of the root widget and all of the saves.
     */
    public void persistHistory()
    {
        SharedPreferences.Editor editor = getPreferences().edit();
        if (rootWidget != null)
            rootWidget.savePrefs(editor);
        for (SceneState s : history)
            s.saveState(editor);
        editor.apply();
    }

    /**
     * Render the view.
     *
     * @param canvas the canvas to render with.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        if (rootWidget != null)
            rootWidget.draw(canvas);
        if (toast != null)
            toast.drawToast(canvas);
    }

    /**
     * Handle the size changing
     *
     * @param w         the new width.
     * @param h         the new height.
     * @param oldWidth  the old width.
     * @param oldHeight the old height.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldWidth, int oldHeight)
    {

        super.onSizeChanged(w, h, oldWidth, oldHeight);
        // The bounds always start at 0, 0, so view and scene math treat the top-left pixel as the
        // origin.
        viewBounds.set(0, 0, w, h);
        notifyWidget(8396800);
        // A region that was kept because the view had no size is fitted now.
        if (focusBounds != null)
            setFocusBounds(focusBounds);
        // Running animations, such as a toast, were sized for the old bounds, so the runner is
        // asked to end them.
        markRedrawIfRunning();
    }

    /**
     * Handle the touch event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        touchTracker.handleTouchEvent(event);
        // getAction carries the pointer index for pointer events, so only first-pointer down, up
        // and cancel match here.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            {
                markAllDirty();
                break;
            }
            case MotionEvent.ACTION_DOWN:
            {
                // Widgets are hit-tested only on the first down. Every later event in the gesture
                // goes to the same list.
                this.rebuildWidgetEntries();
                hitTestWidgets(event);
                break;
            }
        }
        final int sz = hitWidgets.size();
        for (int i = 0; i < sz; i++)
        {
            NodeMatrix e = hitWidgets.get(i);
            if (e == null)
                continue;
            SceneNode n = e.node;
            Matrix matrix = e.matrix;
            if (n == null)
                continue;

            int code;
            if (matrix != null && !matrix.isIdentity())
            {
                matrix.invert(tempMatrix);
                MotionEvent te = MotionEvent.obtain(event);
                te.transform(tempMatrix);
                code = n.onTouchMode(te);
                te.recycle();
            }
            else
                code = n.onTouchMode(event);
            // 0 stops the dispatch, 1 stops it and drops all hit widgets,
            // 3 drops this widget only.
            if (code == 0)
                break;
            if (code == 1)
            {
                hitWidgets.clear();
                break;
            }
            if (code == 3)
                hitWidgets.set(i, null);
        }
        // The tracker sees every event before and after the widgets do.
        touchTracker.handleUpEvent(event);
        synchronized (this)
        {
            invalidateDirty();
        }
        // The view always returns true so that it keeps getting the rest of the gesture after
        // ACTION_DOWN.
        return (true);
    }

    /**
     * Clear the history saving the state.
     */
    public void clearHistory()
    {
        markAllDirty();
        // Each stacked root has its preferences saved before the next one replaces it. When the
        // loop ends, everything is null, and the methods that use sceneMatrix throw until a matrix
        // is set again.
        while (!history.isEmpty())
        {
            notifyListeners(4194432);
            savePreferences();
            SceneState s = history.pop();
            rootWidget = s.gesture;
            sceneMatrix = s.matrix;
            matrixListeners = s.listeners;
            tapListeners = s.pageListeners;
        }
        notifyListeners(4194432);
        savePreferences();
        sceneMatrix = null;
        rootWidget = null;
        tapListeners = null;
        matrixListeners = null;
    }

    /**
     * Return a touch tracker that sets the matrix
     * appropriately
     *
     * @return the touch tracker set up for this thing.
     */
    public MultiTouchTracker getTouchTracker()
    {
        invertSceneMatrix();
        touchTracker.setMatrix(inverseMatrix);
        return (touchTracker);
    }

    /**
     * Run the animations until none are left.
     */
    @Override
    public void run()
    {
        // This local list shadows the running field. It holds the animations the runner thread is
        // driving, and only this thread changes it. The field only records that a runner thread
        // was started.
        ArrayList<Animation> running = new ArrayList<>();
        needsRedraw = false;
        for (; ; )
        {
            // The list is checked without the lock, then copied and cleared under it. An add that
            // arrives after the check is picked up on the next pass.
            if (!pendingAdds.isEmpty())
            {
                synchronized (this)
                {
                    for (int i = 0; i < pendingAdds.size(); i++)
                    {
                        Animation a = pendingAdds.get(i);
                        // An animation that is added again while it is already running is not
                        // begun a second time. Its pending entry is simply dropped.
                        if (running.contains(a))
                            continue;
                        a.onPause();
                        running.add(a);
                    }
                    pendingAdds.clear();
                }
            }
            if (!pendingRemoves.isEmpty())
            {
                synchronized (this)
                {
                    for (int i = 0; i < pendingRemoves.size(); i++)
                    {
                        Animation a = pendingRemoves.get(i);
                        a.onEnter();
                        running.remove(a);
                        postTaskToUi(a);
                    }
                    pendingRemoves.clear();
                    invalidateDirty();
                }
            }
            // needsRedraw ends every running animation at once, in the same order as a removal:
            // onEnter, then a post to the UI thread. The list then empties and the loop exits.
            if (needsRedraw)
            {
                synchronized (this)
                {
                    for (Animation a : running)
                    {
                        a.onEnter();
                        postTaskToUi(a);
                    }
                    running.clear();
                    invalidateDirty();
                    needsRedraw = false;
                }
            }

            // The thread ends as soon as no animation is left. A later addTask starts a new thread
            // through startRunner.
            if (running.isEmpty())
                break;

            // Sleeps so that ticks land about frameDelay (50 ms) apart, but never less than 10 ms.
            // For example, a last tick 30 ms ago gives a 20 ms sleep, and one 70 ms ago gives -20,
            // which is raised to 10. On the first pass lastTick may still be 0, so the sleep is 10
            // ms.
            long time = frameDelay - (System.currentTimeMillis() - lastTick);
            try
            {
                // The sleep is never shorter than 10 ms, even when a tick runs late.
                Thread.sleep(Math.max(time, 10L));
            }
            catch (InterruptedException e)
            {
                // An interrupt leaves the loop with the remaining animations still in the local
                // list. They get no onEnter and no post.
                break;
            }
            lastTick = System.currentTimeMillis();
            synchronized (this)
            {
                for (Animation z : running)
                    z.onDestroy();
            }
            invalidateDirty();
        }
        // Requires an Activity context, because getActivity returns null otherwise.
        getActivity().runOnUiThread(new PendingUpdateRunnable(this));
    }

    /**
     * Set the zoom/scroll so that the rectangle is visible.
     *
     * @param r the rectangle that is to be centered/visible.
     */
    public void setFocusBounds(RectF r)
    {
        fitToBounds(r.left, r.top, r.right, r.bottom, 0.1f);
    }

    /**
     * Set the listener for changing the view
     *
     * @param listeners the scene scale listeners.
     */
    public void setMatrixListeners(ArrayList<SceneChangeListener> listeners)
    {
        this.matrixListeners = listeners;
    }

    /**
     * Set whether it is pannable.
     *
     * @param b whether true if it can pan.
     */
    public void setPan(boolean b)
    {
        setFlag(pan, b);
    }

    /**
     * Set whether touching with three fingers resets the scene to the center of the view.
     *
     * @param b the value
     */
    public void setRestore(boolean b)
    {
        setFlag(restore, b);
    }

    /**
     * Set whether the scene is rotateable.
     *
     * @param b the value.
     */
    public void setRotate(boolean b)
    {
        setFlag(rotate, b);
    }

    /**
     * Set whether the scene is scalable
     *
     * @param b if true then scaling is supported
     */
    public void setScale(boolean b)
    {
        setFlag(scale, b);
    }

    /**
     * Set the touch listener for this object.
     *
     * @param listener the listener.
     */
    public void setTapListener(TapListener listener)
    {
        this.tapListener = listener;
    }

    /**
     * Record the listeners.
     */
    private ArrayList<SceneChangeListener> matrixListeners;
    /**
     * The page listeners.
     */
    private ArrayList<PageChangeListener> tapListeners;

    // These are the gesture baselines. They are reset on each down and advanced on each move.
    private float lastSpan;
    private float lastCenterX;
    private float lastCenterY;
    private float lastAngle;

    /**
     * The dialog for this scene
     */
    private Dialog dialog;

    /**
     * Modes this scene view supports.
     */
    private final static int rotate = 0x01;
    // Each mode is one bit, so setFlag can set it with OR and clear it with AND-NOT.
    private final static int scale = 0x02;
    private final static int pan = 0x04;
    private final static int restore = 0x08;

    public class SceneToast implements Animation
    {
        /**
         * The paint that is used to make this thing.
         */
        private Paint paint;

        /**
         * The extent of the toast.
         */
        private final double left;
        private final double top;
        private final double right;
        private final double bottom;

        /**
         * The offset for the text that is displayed.
         */
        private double textX;
        private double textY;

        /**
         * The number of ticks left to run.
         */
        private int ticksLeft = 25;

        /**
         * The message that is being laid out.
         */
        String message = null;

        /**
         * The id of the message that was laid out, or -1.
         */
        private int duration = -1;
        final float[] outline;

        /**
         * Set the location of the toast.
         * The toast appears then disappears, then allows
         * a new toast to show.
         *
         * @param left   the left edge.
         * @param top    the top edge.
         * @param right  the right.
         * @param bottom the bottom.
         */
        SceneToast(double left, double top, double right, double bottom)
        {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;

            // Four segments of x0, y0, x1, y1 each form the border for drawLines.
            this.outline = new float[16];
            //
            // top
            //
            this.outline[0] = (float) left;
            this.outline[1] = (float) top;
            this.outline[2] = (float) right;
            this.outline[3] = (float) top;
            //
            // left
            //
            this.outline[4] = (float) left;
            this.outline[5] = (float) top;
            this.outline[6] = (float) left;
            this.outline[7] = (float) bottom;
            //
            // right
            //
            this.outline[8] = (float) right;
            this.outline[9] = (float) bottom;
            this.outline[10] = (float) right;
            this.outline[11] = (float) top;
            //
            // bottom
            //
            this.outline[12] = (float) right;
            this.outline[13] = (float) bottom;
            this.outline[14] = (float) left;
            this.outline[15] = (float) bottom;
        }

        @Override
        public void onEnter()
        {

        }

        /**
         * Paint the toast onto the scene.
         *
         * @param canvas the canvas to write onto.
         */
        void drawToast(Canvas canvas)
        {
            // The first check avoids taking the lock. The check is repeated under the lock,
            // because the runner clears message on its last tick.
            if (message == null)
                return;
            synchronized (SceneView.this)
            {
                if (message == null)
                    return;
                if (paint == null)
                    return;
                int alpha = 255;
                // During the last 10 ticks alpha falls from 250 to 25 in steps of 25. Before that
                // it stays at 255.
                if (ticksLeft <= 10)
                    alpha = ticksLeft * 25;
                paint.setColor(Color.LTGRAY);
                paint.setAlpha(alpha);
                canvas.drawRect((float) left, (float) top, (float) right, (float) bottom, paint);
                paint.setColor(Color.BLACK);
                paint.setAlpha(alpha);
                canvas.drawLines(outline, paint);
                canvas.drawText(message, (float) textX, (float) textY, paint);
            }
        }

        void layoutText(String message)
        {
            if (paint == null)
            {
                paint = new Paint();
                paint.setAntiAlias(true);
            }
            this.message = message;
            if (message == null)
                return;
            //
            // Shrink the text until it fits the width
            //
            double w = right - left;
            double h = bottom - top;
            double testHeight = h;
            // The size starts at the box height and shrinks by 10% until the text fits the width.
            // For a box of 800×200 and text about 5 × size wide, the sizes 200, 180 and 162 are
            // too wide, and 145.8 fits with textX = 35.5.
            do
            {
                paint.setTextSize((float) testHeight);
                double len = paint.measureText(message);
                textX = (w - len) / 2;
                testHeight = testHeight * 0.9;
            }
            while ((textX < 0) && (testHeight > 0));
            textX = left + textX;
            // The width of "a" stands in for the text height when centering vertically.
            textY = top + (h + paint.measureText("a")) / 2;
        }

        /**
         * Show a message for the short period.
         *
         * @param message  the message to display.
         * @param duration the id of the message; -1 always lays the text out again.
         */
        void showMessage(String message, int duration)
        {
            // A message with the same id keeps the earlier layout, so its text width is not
            // measured again. An id of -1 always lays the text out again.
            if ((paint == null) || (duration != this.duration) || (duration == -1))
                layoutText(message);
            this.message = message;
            this.duration = duration;
            // At the 50 ms frame delay, 25 ticks is about 1.25 s. The long form uses 100 ticks,
            // about 5 s.
            ticksLeft = 25;
        }

        @Override
        public void onPause()
        {
        }

        /**
         * Show a message for the long period.
         *
         * @param message  the message to display.
         * @param duration the id of the message; -1 always lays the text out again.
         */
        void showLongMessage(String message, int duration)
        {
            if ((paint == null) || (duration != this.duration) || (duration == -1))
                layoutText(message);
            this.message = message;
            this.duration = duration;
            ticksLeft = 100;
        }

        @Override
        public void onUpdate()
        {
            unionDirty(left, top, right, bottom);
            invalidateDirty();
        }

        @Override
        public void onExit()
        {
            // Clearing the outer field makes the next show create a fresh toast.
            toast = null;
            unionDirty(left, top, right, bottom);
            invalidateDirty();
        }

        @Override
        public void onDestroy()
        {
            ticksLeft--;
            // The area is only redrawn during the fade, which is the last 10 ticks.
            if (ticksLeft <= 10)
            {
                unionDirty(left, top, right, bottom);
                invalidateDirty();
            }
            if (ticksLeft <= 0)
            {
                // The final tick queues removal and clears message, so drawToast stops drawing at
                // once.
                scheduleTask(this);
                message = null;
            }
        }

        @Override
        public String toString()
        {
            return "SceneToast{" +
                    "message='" + message + '\'' +
                    '}';
        }
    }


    /**
     * Zoom the scene about the origin.
     */
    public void zoomBy(float scale)
    {
        // The pivot is the view's top-left pixel, not its center.
        zoomAt(scale, 0, 0);
    }

    /**
     * Mark the whole view dirty and redraw it.
     */
    public void resetAndRedraw()
    {
        markAllDirty();
        invalidateDirty();
    }

    /**
     * Schedule a runner on the scene.
     *
     * @param a the runner.
     */
    public void addTask(Animation a)
    {
        synchronized (this)
        {
            // onUpdate runs once per pending entry, under the view's lock. An animation that is
            // already in the runner's list can be added again, and the runner then skips its
            // onPause.
            if (!pendingAdds.contains(a))
            {
                a.onUpdate();
                pendingAdds.add(a);
            }
        }
        startRunner();
    }

    /**
     * Set the root widget and scene matrix for this view.
     * null for either of these parameters leaves the current
     * value unchanged.
     *
     * @param root   the root for this representation.
     * @param matrix the matrix for the scene.
     */
    public void setRootWidget(SceneNode root, Matrix matrix)
    {
        // The outgoing page listeners hear of the change. The listener lists are then always
        // replaced with empty ones, even when both arguments are null.
        notifyListeners(2097280);
        if (root != null)
            rootWidget = root;
        if (matrix != null)
            sceneMatrix = matrix;
        matrixListeners = new ArrayList<>();
        tapListeners = new ArrayList<>();
    }

    /**
     * Save the scene matrix into the preferences.
     *
     * @param dst  the shared preferences.
     * @param name the name of the field.
     */
    public void saveMatrix(SharedPreferences.Editor dst, String name)
    {
        float values[] = new float[9];
        // The nine values are stored in getValues order under the keys name + "m:0" to name +
        // "m:8".
        sceneMatrix.getValues(values);
        dst.putFloat(name + "m:0", values[0]);
        dst.putFloat(name + "m:1", values[1]);
        dst.putFloat(name + "m:2", values[2]);
        dst.putFloat(name + "m:3", values[3]);
        dst.putFloat(name + "m:4", values[4]);
        dst.putFloat(name + "m:5", values[5]);
        dst.putFloat(name + "m:6", values[6]);
        dst.putFloat(name + "m:7", values[7]);
        dst.putFloat(name + "m:8", values[8]);
    }

    /**
     * Read a matrix from the preferences
     *
     * @param src  the shared preferences.
     * @param name the name of the thing.
     */
    public void loadMatrix(SharedPreferences src, String name)
    {
        float values[] = new float[9];
        // The current values are the defaults, so a missing key keeps that entry. This requires a
        // non-null scene matrix.
        sceneMatrix.getValues(values);
        values[0] = src.getFloat(name + "m:0", values[0]);
        values[1] = src.getFloat(name + "m:1", values[1]);
        values[2] = src.getFloat(name + "m:2", values[2]);
        values[3] = src.getFloat(name + "m:3", values[3]);
        values[4] = src.getFloat(name + "m:4", values[4]);
        values[5] = src.getFloat(name + "m:5", values[5]);
        values[6] = src.getFloat(name + "m:6", values[6]);
        values[7] = src.getFloat(name + "m:7", values[7]);
        values[8] = src.getFloat(name + "m:8", values[8]);
        if (Float.isNaN(values[0]) || Float.isNaN(values[1]) ||
                Float.isNaN(values[1]) || Float.isNaN(values[2]) ||
                Float.isNaN(values[3]) || Float.isNaN(values[4]) ||
                Float.isNaN(values[5]) || Float.isNaN(values[6]) ||
                Float.isNaN(values[7]))
            sceneMatrix = new Matrix();
        else
            sceneMatrix.setValues(values);
    }

    /**
     * Register a matrix listener
     *
     * @param listener the listener.
     */
    public void addMatrixListener(SceneChangeListener listener)
    {
        if (matrixListeners == null)
            matrixListeners = new ArrayList<>();
        matrixListeners.add(listener);
    }

    /**
     * add a listener for the page change.
     * A page listener receives events for when the pages
     * within this scene view change.
     *
     * @param listener the listener.
     */
    public void addTapListener(PageChangeListener listener)
    {
        if (tapListeners == null)
            tapListeners = new ArrayList<>();
        tapListeners.add(listener);
    }

    /**
     * Set a message to be displayed
     *
     * @param name the text to display.
     * @param id   the id of the message, or -1.
     */
    public void showToast(String name, int id)
    {
        if (toast == null)
        {
            toast = new SceneToast(
                    fractionOfWidth(0.1),
                    fractionOfHeight(0.8),
                    fractionOfWidth(0.9),
                    fractionOfHeight(0.9));
            toast.layoutText(name);
        }
        toast.showMessage(name, id);
        addTask(toast);
    }

    /**
     * Set an attribute of this thing
     *
     * @param key the key.
     * @param v   the object.
     */
    public void putAttribute(String key, Object v)
    {
        synchronized (this)
        {
            attributes.put(key, v);
        }
        if (rootWidget != null)
            rootWidget.setProperty(key, v);
    }

    /**
     * Translate from cells to pixels.
     *
     * @param cells the size of cells in cells.
     * @return the values in pixels.
     */
    public float cellsToPixels(float cells)
    {
        return (cells * getCellDim());
    }

    /**
     * Set the matrix so that the specified x,y value control point is
     * centered in the view
     *
     * @param x0 the x value.
     * @param y0 the y value.
     */
    public void centerOn(float x0, float y0)
    {
        // The offset in scene units is mapped with mapVectors, which ignores translation, into
        // pixels, and panned back. At scale 2, a point 10 units right of center gives a pan of -20
        // px.
        float v[] = new float[]{x0 - this.getViewCenterInSceneX(), y0 - this.getViewCenterInSceneY()};
        sceneMatrix.mapVectors(v);
        panBy(-v[0], -v[1]);
    }

    /**
     * Record the changes to the view of the shape.
     *
     * @param left   the left value.
     * @param top    the top value.
     * @param right  the right value.
     * @param bottom the bottom value.
     */
    public void addDirtyRect(float left, float top, float right, float bottom)
    {
        // The whole view is already dirty, so a smaller region adds nothing.
        if (this.dirtyRect.left == Float.NEGATIVE_INFINITY)
            return;
        if (Float.isNaN(left))
            return;
        if (Float.isNaN(top))
            return;
        if (Float.isNaN(right))
            return;
        if (Float.isNaN(bottom))
            return;
        // The region is given in scene coordinates. Its four corners are mapped to the view and
        // their bounding box is kept, which stays correct under rotation.
        if (sceneMatrix != null)
        {
            // Transform the corner points and use that as the dirty rectangle.
            fillRectCorners(viewPort, left, top, right, bottom);
            sceneMatrix.mapPoints(viewPort);
            float minX = Float.POSITIVE_INFINITY;
            float minY = Float.POSITIVE_INFINITY;
            float maxX = Float.NEGATIVE_INFINITY;
            float maxY = Float.NEGATIVE_INFINITY;
            for (int i = 0; i < viewPort.length; i += 2)
            {
                float x = viewPort[i];
                float y = viewPort[i + 1];
                if (minX > x)
                    minX = x;
                if (minY > y)
                    minY = y;
                if (maxX < x)
                    maxX = x;
                if (maxY < y)
                    maxY = y;
            }
            left = minX;
            top = minY;
            right = maxX;
            bottom = maxY;
        }
        if (dirtyRect.isEmpty())
            dirtyRect.set((int) left, (int) top, (int) right + 1, (int) bottom + 1);
        else
        {
            dirtyRect.union((int) left, (int) top, (int) right + 1, (int) bottom + 1);
        }
    }

    /**
     * Set the matrix so that the region specified by the scene is visible
     * and has a 10 percent border
     */
    public void fitToRegion(float left, float top, float right, float bottom)
    {
        fitToBounds(left, top, right, bottom, 0.1f);
    }

    /**
     * Schedule a runner for removal
     *
     * @param a the runner.
     */
    public void scheduleTask(Animation a)
    {
        synchronized (this)
        {
            // Removals are queued only while a runner exists. Otherwise the request is dropped.
            if (running)
            {
                if (!pendingRemoves.contains(a))
                    pendingRemoves.add(a);
            }
        }
    }

    /**
     * Display an arbitrary text message for the standard period of time.
     *
     * @param value the message.
     */
    public void showShortToast(String value)
    {
        showToast(value, -1);
    }

    public boolean isPanEnabled()
    {
        return (hasFlag(pan));
    }

    /**
     * Popup a dialog on the UI.
     *
     * @param layout the resource id for the layout.
     * @return the created dialog.
     */
    public Dialog showDialog(int layout)
    {
        // The previous dialog is dismissed first. A new dialog is always created and returned, but
        // it is shown only while the activity is not finishing.
        dismissDialog();
        Activity activity = getActivity();
        View v = activity.getLayoutInflater().inflate(layout, null);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setView(v);
        dialog = alertDialog.create();
        dialog.setCanceledOnTouchOutside(true);
        if (!activity.isFinishing())
            dialog.show();
        return (dialog);
    }

    /**
     * Dismiss the dialog
     */
    public void dismissDialog()
    {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Display a formatted resource.
     *
     * @param id     the resource id.
     * @param values the values
     */
    public void showFormattedToast(int id, Object... values)
    {
        String value = getFormattedString(id, values);
        showToast(value, id);
    }

    /**
     * Get the text resource associated with an id.
     *
     * @param id the resource id.
     * @return the result.
     */
    public CharSequence getTextResource(int id)
    {
        return getContext().getResources().getText(id);
    }

    /**
     * Display an arbitrary text message for the standard period of time.
     *
     * @param resource the text resource.
     */
    public void showToastResource(int resource)
    {
        String value = getTextResource(resource).toString();
        showToast(value, resource);
    }

    /**
     * Display an arbitrary text message for the long period of time.
     *
     * @param resource the text resource.
     */
    public void showLongToastResource(int resource)
    {
        String value = getTextResource(resource).toString();
        showLongToast(value, resource);
    }

    /**
     * Display a formatted resource.
     *
     * @param id     the resource id.
     * @param values the values
     */
    public void showLongFormattedToast(int id, Object... values)
    {
        String value = getFormattedString(id, values);
        showLongToast(value, id);
    }

    /**
     * Remove the given listener from the scene matrix listener.
     *
     * @param listener the listener to use.
     */
    public void removeMatrixListener(SceneChangeListener listener)
    {
        if (matrixListeners == null)
            return;
        matrixListeners.remove(listener);
    }

    /**
     * Display an arbitrary text message for the long period of time.
     *
     * @param value the message.
     */
    public void showLongToast(String value)
    {
        showLongToast(value, -1);
    }

    /**
     * This widget got an event
     *
     * @param mask the mask for notifications.
     */
    public void notifyWidgetFlags(int mask)
    {
        if (rootWidget != null)
            rootWidget.setMode(mask);
    }

    /**
     * Return if this is set to be rotateable.
     *
     * @return if the scene can be rotated.
     */
    public boolean isRotateEnabled()
    {
        return hasFlag(rotate);
    }

    /**
     * Return whether this is set to be scalable
     *
     * @return true if the scene can be scaled.
     */
    public boolean isScaleEnabled()
    {
        return hasFlag(scale);
    }

    /**
     * notify the page listeners with a given mask.
     *
     * @param mask the mask for this page.
     */
    public void notifyListeners(int mask)
    {
        if (tapListeners == null)
            return;
        for (PageChangeListener pl : tapListeners)
            pl.onPageChanged(mask);
    }

    /**
     * Handle compensating for the use of the back key.
     *
     * @return true if the back key was handled.
     */
    public boolean handleBack()
    {
        // The back key is consumed while animations run.
        if (isRunning())
            return (true);
        if (rootWidget == null)
            return (false);
        // With a selected item the back key only redraws and does not pop history.
        if (rootWidget.hasSelectedItem())
        {
            resetAndRedraw();
            return (true);
        }
        else
        {
            boolean r = restorePrevious();
            resetAndRedraw();
            return (r);
        }
    }
}
