/*
 * Hold toggle tied to one pendulum of a PatternView: while active it draws a preview of that
 * pendulum's curve and shows a ClearButton plus draggable handles picked by the pendulum's flag
 * bits, each editing one parameter. A handle touch writes into the shared pendulum, then
 * recomputes the preview, repositions every handle through updateGuide and asks the editor to
 * resample. The pivot, the box's top-left plus one cell plus the amplitudes, anchors the preview
 * and most handle positions. onHold builds handles and curve; onHoldFinished clears both.
 */
package com.selvitro.tat.touchembroideryfree.harmonic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.path.MutablePoint;
import com.selvitro.tat.touchembroideryfree.path.Point;
import com.selvitro.tat.touchembroideryfree.path.lines.LineBuilder;
import com.selvitro.tat.touchembroideryfree.path.lines.PathSink;
import com.selvitro.tat.touchembroideryfree.path.curve.Curve;
import com.selvitro.tat.touchembroideryfree.path.curve.Pendulum;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.HoldToggle;

import java.util.ArrayList;
import java.util.Iterator;

public class Harmonograph extends HoldToggle {

    /**
     * Subclasses turn a move into a parameter change, restore a default on a short tap and place
     * themselves from the pivot; guideLines, when set, are drawn as extra segments in the handle's
     * color.
     */
    public abstract class Handle extends SceneNode {
        int color;
        float[] guideLines;

        protected abstract void applyTouch(MotionEvent motionEvent);

        protected abstract void resetValue();

        protected abstract void updateGuide(Pendulum pendulum, Pendulum pendulum2, double d);

        /**
         * Bounds form a square of side sidelength centered on (0, 0); the other constructor uses
         * the view's cell size as the side.
         */
        private Handle(SceneView sceneView, float sidelength) {
            super(sceneView, (-sidelength) / 2.0f, (-sidelength) / 2.0f, sidelength / 2.0f, sidelength / 2.0f);
        }

        Handle(SceneView sceneView, int c) {
            this(sceneView, sceneView.getCellDim());
            this.color = c;
        }

        @Override
        public int onTouchMode(MotionEvent ev) {
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                applyTouch(ev);
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                // a short tap resets the value
                if (ev.getEventTime() - ev.getDownTime() < 300) {
                    resetValue();
                }
                // Guides show only during a drag; clearing them here hides them on release.
                this.guideLines = null;
            }
            // This runs for every event, not only moves and releases, so the toast, preview and
            // every handle's position follow the new value before the editor resamples.
            afterTouch();
            Harmonograph.this.computeCurve();
            Harmonograph.this.updateHandles();
            Harmonograph.this.editor.resamplePath();
            invalidate();
            return 0;
        }

        void afterTouch() {
        }

        @Override
        public int getKind() {
            return 0;
        }

        @Override
        public void onDraw(Canvas canvas) {
            Harmonograph.this.handlePaint.setColor(this.color);
            canvas.drawCircle(getCenterX(), getCenterY(), getWidth() / 2.0f, Harmonograph.this.handlePaint);
            if (this.guideLines != null) {
                canvas.drawLines(this.guideLines, Harmonograph.this.handlePaint);
            }
        }
    }

    final PatternView editor;
    /**
     * Handles write to this object directly; computeCurve and updateHandles set the pivot origin
     * on other Pendulum objects made from it.
     */
    final Pendulum pendulum;
    private final Paint curvePaint;
    private final ArrayList<Handle> handles = new ArrayList<>();
    private final Paint handlePaint;
    /**
     * Flat x0, y0, x1, y1 list for drawLines; null while not held, which makes onDraw draw
     * nothing.
     */
    private float[] curve;

    public Harmonograph(SceneView sceneView, PatternView editor, Pendulum pendulum, float x, float y, int length) {
        super(sceneView, x, y, length);
        this.pendulum = pendulum;
        this.editor = editor;
        this.curvePaint = new Paint();
        this.curvePaint.setStrokeWidth(5.0f);
        this.curvePaint.setColor(Color.BLUE);
        this.handlePaint = new Paint();
        this.handlePaint.setStrokeWidth(5.0f);
    }

    final float getOffsetX() {
        return getView().getCellDim();
    }

    final float getOffsetY() {
        return getView().getCellDim();
    }

    final Point getCenter() {
        return new MutablePoint(getPivotX(), getPivotY());
    }

    /**
     * Example: left 100, cell 40 and amplitude X 60 put the pivot at x 200.
     */
    final float getPivotX() {
        return getLeft() + getOffsetX() + ((float) this.pendulum.getAmplitudeX());
    }

    final float getPivotY() {
        return getTop() + getOffsetY() + ((float) this.pendulum.getAmplitudeY());
    }

    /**
     * The ClearButton is added as a child at once; the handles go only into the list and become
     * children in rebuildHandles. Flag 128 or 256 yields the scale handle, whose X and Y parts
     * follow those same flags.
     */
    private void addHandles() {
        addChild(new ClearButton(this, getView(), R.drawable.ic_clear, 0, -1));
        if (this.pendulum.hasFlag(128) || this.pendulum.hasFlag(256)) {
            this.handles.add(new ScaleHandle(this, getView(), Color.BLUE));
        }
        if (this.pendulum.hasFlag(4)) {
            this.handles.add(new PhaseHandle(this, getView(), Color.RED));
        }
        if (this.pendulum.hasFlag(64)) {
            this.handles.add(new SpeedHandle(this, getView(), Color.GRAY));
        }
        if (this.pendulum.hasFlag(16)) {
            this.handles.add(new OffsetHandle(this, getView(), Color.MAGENTA));
        }
        if (this.pendulum.hasFlag(32)) {
            this.handles.add(new RotationHandle(this, getView(), Color.CYAN));
        }
        if (this.pendulum.hasFlag(16384)) {
            this.handles.add(new SidesHandle(this, getView(), Color.CYAN));
        }
        if (this.pendulum.hasFlag(8)) {
            this.handles.add(new DampingHandle(this, getView(), Color.DKGRAY));
        }
    }

    private void clearHandles() {
        this.handles.clear();
        invalidate();
    }

    /**
     * The list must be filled before updateHandles runs, because positioning walks it.
     */
    private void rebuildHandles() {
        addHandles();
        Iterator it = this.handles.iterator();
        while (it.hasNext()) {
            addChild((SceneNode) it.next());
        }
        updateHandles();
        invalidate();
    }

    private void computeCurve() {
        LineBuilder lb = new LineBuilder();
        Pendulum cur = (Pendulum) this.pendulum.copy();
        double x = getLeft() + getOffsetX();
        double ampX = cur.getAmplitudeX();
        double y = getTop() + getOffsetY();
        double ampY = cur.getAmplitudeY();
        cur.setOrigin(x + ampX, y + ampY);
        // The cast applies before the multiply, so the clamped speed is truncated first: speed 2.7
        // gives 2 * 50 = 100 segments, and any speed of 20 or more gives 1000.
        int segments = (int) Math.min(Math.max(cur.getSpeed(), 1.0d), 20.0d) * 50;
        traceCurve(lb, cur, segments);
        // The limits are set after the first trace, so only the second path, traced when flag 8 is
        // set, uses them.
        if (this.pendulum.hasFlag(65536)) {
            cur.setLimitX(200.0d);
        }
        if (this.pendulum.hasFlag(131072)) {
            cur.setLimitY(200.0d);
        }
        if (this.pendulum.hasFlag(8)) {
            lb.newPath();
            traceCurve(lb, cur, segments);
        }
        this.curve = lb.toArray();
    }

    private void updateHandles() {
        // Example: speed 1 gives t 200, while speed 0.05 would give 4000 and is capped at 2000, as
        // is the infinity from speed 0.
        double t = Math.min(2000.0d, 200.0d / this.pendulum.getSpeed());
        Pendulum handlePendulum = new Pendulum(this.pendulum);
        double x = getLeft() + getOffsetX();
        double ampX = handlePendulum.getAmplitudeX();
        double y = getTop() + getOffsetY();
        double ampY = handlePendulum.getAmplitudeY();
        handlePendulum.setOrigin(x + ampX, y + ampY);
        Pendulum handleGuide = new Pendulum(handlePendulum);
        // handleGuide starts from handlePendulum and gets a damping of about 0.7.
        handleGuide.setDamping(0.699999988079071d);
        Iterator it = this.handles.iterator();
        while (it.hasNext()) {
            ((Handle) it.next()).updateGuide(handlePendulum, handleGuide, t);
        }
    }

    private void traceCurve(PathSink sink, Curve cur, int nsteps) {
        traceCurve(sink, cur, nsteps, 1.0d);
    }

    /**
     * Samples cur at t = 0, dt, 2dt and so on while t stays below t1, then adds a closing point at
     * t1 unless the running sum landed on it exactly; index 0 of evaluate gives x and index 1
     * gives y.
     */
    private void traceCurve(PathSink sink, Curve cur, int nsteps, double t1) {
        double dt = 1.0d / ((double) nsteps);
        if (dt == 0.0d) {
            dt = 0.001d;
        }
        sink.moveTo(cur.evaluate(0, 0.0d), cur.evaluate(1, 0.0d));
        double t = dt;
        while (t < t1) {
            sink.lineTo(cur.evaluate(0, t), cur.evaluate(1, t));
            t += dt;
        }
        if (t != t1) {
            sink.lineTo(cur.evaluate(0, t1), cur.evaluate(1, t1));
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (this.curve != null) {
            canvas.drawLines(this.curve, this.curvePaint);
        }
    }

    @Override
    public final void onHoldFinished(long elapsed) {
        clearHandles();
        this.curve = null;
    }

    @Override
    public final void onHold(long elapsed) {
        rebuildHandles();
        computeCurve();
    }
}
