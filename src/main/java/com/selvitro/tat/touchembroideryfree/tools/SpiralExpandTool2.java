/*
 * Brush tool that turns path points around the touch point and pushes them outward, like a local
 * spiral. onPause selects everything, and touch events keep the brush at pointer 0 and begin or
 * end a touch. Each onDestroy call with pointer 0 active passes the selection to spiralItem, which
 * recurses through children. For each editable path within reach, spiralItem rebuilds every point
 * inside the radius from its distance and angle about the touch. The distance grows by
 * radialGrowth and the angle turns by rotation degrees, each scaled by a linear falloff.
 * spiralTransform does the same for one point held in a float array.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import android.content.SharedPreferences;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.path.GeometryUtils;
import com.selvitro.tat.touchembroideryfree.path.PointSeries;
import com.selvitro.tat.touchembroideryfree.path.TaggedPath;
import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.pintograph.ToolController;
import com.selvitro.tat.touchembroideryfree.scene.MultiTouchTracker;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;

public class SpiralExpandTool2 extends BaseTool {
    /**
     * Degrees; spiralItem converts it with toRadians and spiralTransform adds it to a degree angle
     * before converting.
     */
    private float rotation = 0.0f;
    /**
     * A fraction of the distance: 0.1 at full strength pushes a point 10% farther from the centre,
     * and negative values pull it inward.
     */
    private float radialGrowth = 0.0f;
    /**
     * A falloff of 1 fades the effect linearly to nothing at the brush edge, 0 applies it evenly,
     * and -1 gives ratio itself, so zero at the centre and full at the edge.
     */
    private float radialFalloff = 1.0f;
    private float rotationFalloff = 1.0f;

    public SpiralExpandTool2(ToolController toolContext, SceneManager document)
    {
        super(toolContext, document);
    }

    private void spiralItem(DesignObject node)
    {

        if (node.hasChildren()) {
            for (DesignObject node2 : node.getChildren()) {
                spiralItem(node2);
            }
        }

        if (!node.isEditable()) {
            return;
        }

        double radians =  Math.toRadians(this.rotation);
        MultiTouchTracker ct = getView().getTouchTracker();
        double cx = ct.getX();
        double cy = ct.getY();
        PointSeries path = (TaggedPath)node.getData();

        // skip paths that are out of reach of the touch point
        double dist = GeometryUtils.distanceToBounds(path, (float)cx, (float)cy);
        if (dist > this.brush.getRadius()) {
            return;
        }

        int count = path.size();
        for (int i = 0; i < count; i++) {
            // Checking isRunning per point lets a stopped view abandon a path part-way, with
            // earlier points already moved.
            if (!getView().isRunning()) {
                return;
            }
            // Determine the radial coordinate
            double distSq = GeometryUtils.distanceSquaredFromPoint(path, i, cx, cy);
            if (distSq > this.brush.getRadiusSquared()) {
                continue;
            }
            dist = Math.sqrt(distSq);
            // Worked example: radius 100, a point 50 away, radialGrowth 0.2 and radialFalloff 1
            // give ratio 0.5 and ePowerRatio 0.5. The distance becomes 50 + 50*0.2*0.5 = 55.
            double ratio = dist / this.brush.getRadius(); // Range from 0.0 to 1.0
            double ePowerRatio = 1.0 - this.radialFalloff*ratio;
            double rPowerRatio = 1.0 - this.rotationFalloff*ratio;
            if (this.radialFalloff < 0) {
                ePowerRatio += this.radialFalloff; // will be negative, so adds an offset
            }
            // Compute escalated distance
            dist += dist * this.radialGrowth * ePowerRatio;
            // Compute rotational angle
            double da = radians;
            if (this.rotationFalloff < 0) {
                rPowerRatio += this.rotationFalloff; // will be negative, so adds an offset
            }
            // With rotation 30 and rotationFalloff 1, that same point turns 15 degrees; a point at
            // the centre turns the full 30 and one at the rim does not turn.
            da *= rPowerRatio;
            // Translate the point along the vector
            double angle = GeometryUtils.angleBetween(cx, cy, path.getXAt(i), path.getYAt(i));
            double x = dist * Math.cos(angle + da);
            double y = dist * Math.sin(angle + da);
            path.setPoint(i, (float)(cx + x), (float)(cy + y));
            node.notifyChanged();
        }
    }

    /**
     * Obtain the radial growth factor applied during this transform.
     *
     * @return A growth factor.
     */
    public float getRadialGrowth()
    {
        return this.radialGrowth;
    }

    public float getRadialFalloff()
    {
        return this.radialFalloff;
    }

    public float getRotation()
    {
        return this.rotation;
    }

    public float getRotationFalloff()
    {
        return this.rotationFalloff;
    }


    /**
     * Indicates whether this transform is an identity transform.
     *
     * @return Returns {@code true} when this transform would result in no changes.
     */
    public boolean isIdentity()
    {
        return this.rotation == 0.0f && this.radialGrowth == 0.0f;
    }

    /**
     * Unlike spiralItem, this takes the centre and halfSize as arguments and writes back into
     * floats[0] and floats[1]. Points beyond halfSize are still transformed, because nothing skips
     * them.
     */
    public void spiralTransform(float cx, float cy, double halfSize, float[] floats)
    {
        double dist = Math.sqrt(GeometryUtils.distanceSquared(floats[0], floats[1], cx, cy));
        double ratio = dist/halfSize;
        double ePowerRatio;
        // Both branches work out to 1 - falloff*ratio, plus falloff when falloff is negative, as
        // in spiralItem. For ratio 0.4, falloff 0.5 gives 0.8 and falloff -0.5 gives 0.7.
        if (this.radialFalloff >= 0) {
            ePowerRatio = this.radialFalloff*(1.0 - ratio - 1.0) + 1.0;
        } else {
            ePowerRatio = -this.radialFalloff*(ratio - 1.0) + 1.0;
        }
        // Compute escalated distance
        dist += dist * this.radialGrowth * ePowerRatio;
        // Compute rotational angle
        double rPowerRatio;
        if (this.rotationFalloff >= 0) {
            rPowerRatio = this.rotationFalloff*(1.0 - ratio - 1.0) + 1.0;
        } else {
            rPowerRatio = -this.rotationFalloff*(ratio - 1.0) + 1.0;
        }
        // Translate the point along the vector
        double angle = GeometryUtils.angleBetweenDegrees(cx, cy, floats[0], floats[1]);
        double adjAngle = Math.toRadians(angle + this.rotation * rPowerRatio);
        double x = dist * Math.cos(adjAngle);
        double y = dist * Math.sin(adjAngle);
        floats[0] = (float)(cx + x);
        floats[1] = (float)(cy + y);
    }

    @Override
    public void writePrefs(SharedPreferences.Editor pref)
    {
        super.writePrefs(pref);
        // Keys must match readPrefs, which keeps the current field value for any missing key.
        pref.putFloat("SE:R", this.rotation);
        pref.putFloat("SE:RP", this.rotationFalloff);
        pref.putFloat("SE:E", this.radialGrowth);
        pref.putFloat("SE:EP", this.radialFalloff);
        brush.saveSettings(pref, "SeM");
    }

    @Override
    public void readPrefs(SharedPreferences pref)
    {
        super.readPrefs(pref);
        this.rotation = pref.getFloat("SE:R", this.rotation);
        this.rotationFalloff = pref.getFloat("SE:RP", this.rotationFalloff);
        this.radialGrowth = pref.getFloat("SE:E", this.radialGrowth);
        this.radialFalloff = pref.getFloat("SE:EP", this.radialFalloff);
        brush.loadSettings(pref, "SeM");
    }

    @Override
    public int onTouchMode(MotionEvent event)
    {
        // Brush bounds and position are updated for every action, down and up included, before the
        // switch runs.
        synchronized (getView()) {
            MultiTouchTracker ct = getView().getTouchTracker();
            brush.updateBounds(getView(), ct.getPrimaryPreviousX(), ct.getPrimaryPreviousY());
            brush.updateBounds(getView(), event.getX(), event.getY());
            brush.setPosition(ct.getPointerX(0), ct.getPointerY(0));
            int action = event.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Hold canvas
                    getView().notifyListeners(1050624);
                    beginTouch();
                    return 0;
                case MotionEvent.ACTION_MOVE:
                    // A second finger ends the touch and returns 3, the same code SmudgeTool and
                    // ImageLineMover return in that case.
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
                    return 2;
            }
            return 2;
        }
    }

    @Override
    public void onExit()
    {
        super.onExit();
        // Release the selection and unlock the canvas
        this.document.applyAutoSpacing();
        this.document.deselectAll();
        getView().notifyListeners(2099200);
        invalidate();
    }

    /**
     * Nothing to do here; the transform runs in onDestroy.
     */
    @Override
    public void onUpdate()
    {

    }

    @Override
    public void onPause()
    {
        super.onPause();
        this.document.selectAll();
    }

    @Override
    public void onDestroy()
    {
        // Each call applies one more step about the current touch point, so the effect builds up
        // over successive calls.
        MultiTouchTracker ct = getView().getTouchTracker();
        if (this.document.getSelected() == null) {
            return;
        }
        if (!ct.isPointerActive(0)) {
            return;
        }
        spiralItem(this.document.getSelected());
    }

    public void setRadialGrowth(float dd)
    {
        this.radialGrowth = dd;
    }

    public void setRadialFalloff(float ddp)
    {
        this.radialFalloff = ddp;
    }

    @Override
    public void onChildRemoved(SceneNode node) {
        node.addChild(new SpiralExpandTool(getView(), this));
    }

    public void setRotation(float da)
    {
        this.rotation = da;
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_spiralexpand;
    }

    public void setRotationFalloff(float dap)
    {
        this.rotationFalloff = dap;
    }

    @Override
    public int getTextResId() {
        return R.string.action_tool_spiralexpand;
    }

    @Override
    public int getKind()
    {
        // Returns 1 when nothing is selected and 0 otherwise, as in SmudgeTool.
        DesignObject item = this.document.getSelected();
        if (item == null) {
            return 1;
        }
        return 0;
    }
}
