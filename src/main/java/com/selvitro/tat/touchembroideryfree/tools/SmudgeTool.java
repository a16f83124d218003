/*
 * Brush tool that drags nearby path points along with the finger. Touch down scales and places the
 * brush and selects everything. Each single-finger move updates the brush and passes the selection
 * to smudgeItem, which recurses through children. For editable paths within reach, it shifts each
 * point inside the brush radius by the primary finger's delta, weighted by strength and a distance
 * falloff. A second finger drops the selection and returns 3; lifting or cancelling applies auto
 * spacing, deselects and redraws. Strength, falloff and brush settings persist in shared
 * preferences.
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

public class SmudgeTool
        extends BaseTool
{
    private float strength = 0.5f;
    private float falloff = 0.5f;

    public SmudgeTool(ToolController toolContext, SceneManager document)
    {
        super(toolContext, document);
    }

    /**
     * Children are handled before this node's editable check, so a non-editable group still passes
     * the smudge on to its editable children.
     */
    private void smudgeItem(DesignObject node) {

        if (node.hasChildren()) {
            for (DesignObject node2 : node.getChildren()) {
                smudgeItem(node2);
            }
        }

        if (!node.isEditable()) {
            return;
        }

        MultiTouchTracker ct = getView().getTouchTracker();
        double pointX = ct.getX();
        double pointY = ct.getY();
        PointSeries path = (TaggedPath)node.getData();

        // skip paths that are out of reach of the touch point
        double dist = GeometryUtils.distanceToBounds(path, (float)pointX, (float)pointY);
        if (dist > brush.getRadius()) {
            return;
        }

        double deltaX = ct.getPrimaryDeltaX();
        double deltaY = ct.getPrimaryDeltaY();
        int count = path.size();
        for (int i = 0; i < count; i++) {
            // Linear falloff by squared distance from the touch point
            double distSq = GeometryUtils.distanceSquaredFromPoint(path, i, ct.getX(), ct.getY());
            if (distSq > brush.getRadiusSquared()) {
                continue;
            }
            // ratio runs from 0 at the touch point to 1 at the radius, measured on squared
            // distances. With falloff 0.5, a point at half the radius has ratio 0.25 and scale
            // 0.875, so with strength 0.5 it moves 0.4375 of the finger delta.
            double ratio = distSq / brush.getRadiusSquared();
            double scale = 1 - ratio*this.falloff;
            // With falloff -0.5, scale becomes 0.5 + 0.5*ratio, so points at the centre move half
            // as far as points at the rim.
            if (this.falloff < 0) {
                scale += this.falloff; // will be negative, so adds an offset
            }
            double dx = deltaX * scale * this.strength;
            double dy = deltaY * scale * this.strength;
            path.offsetPoint(i, (float)dx, (float)dy);
            node.notifyChanged();
        }
    }

    public float getStrength()
    {
        return this.strength;
    }

    public float getFalloff()
    {
        return this.falloff;
    }

    @Override
    public void writePrefs(SharedPreferences.Editor pref)
    {
        super.writePrefs(pref);
        pref.putFloat("MT:D", this.strength);
        pref.putFloat("MT:DP", this.falloff);
        brush.saveSettings(pref, "SmM");
    }

    @Override
    public void readPrefs(SharedPreferences pref)
    {
        super.readPrefs(pref);
        // Each current field value is the fallback, so a missing key leaves it unchanged. Keys and
        // the brush prefix must match writePrefs.
        this.strength = pref.getFloat("MT:D", this.strength);
        this.falloff = pref.getFloat("MT:DP", this.falloff);
        brush.loadSettings(pref, "SmM");
    }

    @Override
    public int onTouchMode(MotionEvent event)
    {
        MultiTouchTracker ct = getView().getTouchTracker();
        int action = event.getActionMasked();
        switch (action) {

            case MotionEvent.ACTION_DOWN:
                // Hold canvas
                getView().notifyListeners(1050624);
                // The brush takes the view's scale while a touch lasts. A second finger, up or
                // cancel resets it to 1.0.
                brush.setScale(true, getView().getScale());
                brush.setPosition(event.getX(), event.getY());
                this.document.selectAll();
                return 2;

            case MotionEvent.ACTION_MOVE:

                if (event.getPointerCount() > 1) {
                    this.document.deselectAll();
                    getView().notifyListeners(2099200);
                    brush.setScale(false, 1.0);
                    return 3;
                }

                brush.updateBounds(getView(), ct.getPrimaryPreviousX(), ct.getPrimaryPreviousY());
                brush.updateBounds(getView(), event.getX(), event.getY());
                brush.setPosition(event.getX(), event.getY());

                // Nothing is smudged without a selection or an active pointer 0, but the brush
                // position above is still updated.
                if (this.document.getSelected() == null) {
                    return 0;
                }
                if (!ct.isPointerActive(0)) {
                    return 0;
                }
                smudgeItem(this.document.getSelected());
                return 0;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                brush.setScale(false, 1.0);
                this.document.applyAutoSpacing();
                this.document.deselectAll();
                getView().notifyListeners(2099200);
                invalidate();
                return 2;
        }
        return 2;
    }

    public void setStrength(float value) {
        this.strength = value;
    }

    public void setFalloff(float value) {
        this.falloff = value;
    }

    @Override
    public int getKind()
    {
        // Returns 1 when nothing is selected and 0 otherwise.
        DesignObject item = this.document.getSelected();
        if (item == null) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onChildRemoved(SceneNode node) {
        node.addChild(new SmudgePanel(getView(), this));
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_smudge;
    }

    @Override
    public int getTextResId() {
        return R.string.action_tool_smudge;
    }

}
