/*
 * Smooths the selected design under a circular brush by pulling each touched point toward the
 * midpoint of its neighbours. onTouchMode only moves the brush and brackets the touch with
 * beginTouch and endTouch. The smoothing runs in onDestroy, on the selection, while pointer 0 is
 * active. smoothFactor and pressure scale the pull and persist under "ST:" keys, and the brush
 * persists under "SoM".
 */
package com.selvitro.tat.touchembroideryfree.tools;

import android.content.SharedPreferences;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.path.GeometryUtils;
import com.selvitro.tat.touchembroideryfree.path.PointSeries;
import com.selvitro.tat.touchembroideryfree.path.TaggedPath;
import com.selvitro.tat.touchembroideryfree.scene.MultiTouchTracker;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.pintograph.ToolController;

public class SmoothTool extends BaseTool {

    /**
     * Fraction of the way to the neighbour midpoint that a point covers at full strength.
     */
    private float smoothFactor = 0.1f;
    /**
     * Higher values fade the pull faster toward the brush edge; a negative value also lowers the
     * whole pull by its own amount.
     */
    private float pressure = 1f;

    public SmoothTool(ToolController controller, SceneManager renderer) {
        super(controller, renderer);
    }

    /**
     * Recursive, children first; skips nodes that are not editable or whose bounds lie beyond the
     * brush radius. Points are updated in order, so each point is averaged with a left neighbour
     * that this same pass has already moved.
     */
    private void smoothNodes(DesignObject node) {
        if (node.hasChildren()) {
            for (DesignObject child : node.getChildren()) {
                smoothNodes(child);
            }
        }

        if (!node.isEditable()) {
            return;
        }

        MultiTouchTracker tt = getView().getTouchTracker();
        double trackX = tt.getX();
        double trackY = tt.getY();

        PointSeries p = node.getData();
        if (GeometryUtils.distanceToBounds(p, (float) trackX, (float) trackY)
                > brush.getRadius()) {
            return;
        }

        final int institches = p.size() - 1;

        // the end points stay where they are
        for (int a = 1; a < institches; ++a) {
            // Stops partway through a node as soon as the view is no longer running.
            if (!getView().isRunning()) {
                return;
            }
            double dist = GeometryUtils.distanceSquaredFromPoint(p, a, tt.getX(), tt.getY());
            if (dist > brush.getRadiusSquared()) {
                continue;
            }

            // Example: with pressure 1 at a quarter of the squared radius the factor is 1 - 0.25 =
            // 0.75, and with smoothFactor 0.1 the point covers 7.5 percent of the way to its
            // neighbours' midpoint. At the squared radius itself the factor drops to 0.
            final double factor = 1.0 - dist / brush.getRadiusSquared() * (double) pressure
                    + (pressure < 0 ? (double) pressure : 0);

            // move the point towards the middle of its neighbours
            float x = p.getXAt(a - 1) + p.getXAt(a + 1);
            float y = p.getYAt(a - 1) + p.getYAt(a + 1);
            // A NaN neighbour leaves the point where it is.
            if (Float.isNaN(x) || Float.isNaN(y)) {
                continue;
            }
            final double f = factor * (double) smoothFactor;

            p.setPoint(a,
                    (float) GeometryUtils.lerp(p.getXAt(a), x / 2f, f),
                    (float) GeometryUtils.lerp(p.getYAt(a), y / 2f, f));
            // notifyChanged runs once per moved point, not once per node.
            node.notifyChanged();
        }
    }

    public float getSmoothFactor() {
        return smoothFactor;
    }

    public float getPressure() {
        return pressure;
    }

    @Override
    public void writePrefs(SharedPreferences.Editor editor) {
        super.writePrefs(editor);

        // readPrefs uses the current values as defaults, so missing keys leave them unchanged.
        editor.putFloat("ST:SF", smoothFactor);
        editor.putFloat("ST:SP", pressure);

        brush.saveSettings(editor, "SoM");
    }

    @Override
    public void readPrefs(final SharedPreferences prefs) {
        super.readPrefs(prefs);

        smoothFactor = prefs.getFloat("ST:SF", smoothFactor);
        pressure = prefs.getFloat("ST:SP", pressure);

        brush.loadSettings(prefs, "SoM");
    }

    @Override
    public int onTouchMode(MotionEvent event) {
        // All touch handling holds the view's lock.
        synchronized (getView()) {

            MultiTouchTracker tt = getView().getTouchTracker();
            // The brush bounds and position are updated on every event before the action is
            // examined.
            brush.updateBounds(getView(), tt.getPrimaryPreviousX(), tt.getPrimaryPreviousY());
            brush.updateBounds(getView(), event.getX(), event.getY());
            brush.setPosition(tt.getX(), tt.getY());

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    getView().notifyListeners(1050624);
                    beginTouch();
                    return 0;
                case MotionEvent.ACTION_MOVE:
                    // A second finger ends the touch and returns 3; up returns 2 and cancel
                    // returns 1, both after endTouch.
                    if (event.getPointerCount() > 1) {
                        endTouch();
                        return 3;
                    }
                    return 0;
                case MotionEvent.ACTION_UP:
                    endTouch();
                    return 2;
                case MotionEvent.ACTION_CANCEL:
                    endTouch();
                    return 1;
            }
            return 2;
        }
    }

    @Override
    public void onExit() {
        super.onExit();
        document.applyAutoSpacing();
        document.deselectAll();
        getView().notifyListeners(2099200);
        invalidate();
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
    }

    @Override
    public void onPause() {
        super.onPause();
        // This selectAll is closed by the applyAutoSpacing and deselectAll in onExit.
        document.selectAll();
    }

    @Override
    public void onDestroy() {
        final MultiTouchTracker tt = getView().getTouchTracker();
        // Runs only with a selection and an active first pointer, then smooths the whole selected
        // subtree once.
        if (document.getSelected() == null) {
            return;
        }
        if (!tt.isPointerActive(0)) {
            return;
        }
        smoothNodes(document.getSelected());
    }

    public void setSmoothFactor(float smoothFactor) {
        this.smoothFactor = smoothFactor;
    }

    public void setPressure(float pressure) {
        this.pressure = pressure;
    }

    @Override
    public void onChildRemoved(final SceneNode child) {
        child.addChild(new SmoothPanel(getView(), this));
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_circle;
    }

    @Override
    public int getTextResId() {
        return R.string.action_tool_smooth;
    }

    @Override
    public int getKind() {
        // Returns 0 while something is selected, otherwise 1.
        return document.getSelected() != null ? 0 : 1;
    }

}
