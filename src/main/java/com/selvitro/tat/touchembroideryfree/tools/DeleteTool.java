/*
 * Erases stitch points under a circular brush from the selected design while the finger drags. On
 * each move, points within the brush radius are cleared in every editable node below the
 * selection, and those nodes are marked. A second walk then either drops the breaks left behind
 * (mode 0) or splits each marked path into separate polylines at those breaks (mode 1), and auto
 * spacing runs last. The drag runs between a selectAll on down and a deselectAll on up, on cancel
 * or when a second finger lands. Brush and mode persist under the "DT" prefix.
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

import java.util.List;

public class DeleteTool extends BaseTool {

    // 0 clears the touched points, 1 splits the path at them
    int mode = 0;

    public DeleteTool(ToolController controller, SceneManager renderer) {
        super(controller, renderer);
    }

    /**
     * Recursive, children first, working at the tracker's current position. A node whose bounds
     * lie farther than the brush radius is skipped before any point is tested; inside, each point
     * is compared against the squared radius, so no square root is taken.
     */
    private void eraseNear(DesignObject node) {

        if (node.hasChildren()) {
            for (DesignObject child : node.getChildren()) {
                eraseNear(child);
            }
        }

        if (!node.isEditable()) {
            return;
        }

        MultiTouchTracker tt = getView().getTouchTracker();
        double trackX = tt.getX();
        double trackY = tt.getY();

        PointSeries p = node.getData();
        if (GeometryUtils.distanceToBounds(p, (float) trackX, (float) trackY) > brush.getRadius()) {
            return;
        }

        for (int a = 0, institches = p.size(); a < institches; ++a) {
            double dist = GeometryUtils.distanceSquaredFromPoint(p, a, tt.getX(), tt.getY());
            if (dist > brush.getRadiusSquared()) {
                continue;
            }
            // Every point inside the brush is cleared and its node marked; the cleanup walks act
            // only on marked nodes.
            p.clearPoint(a);
            // mark the node for the cleanup pass
            node.setFlagBits(32768, 32768);
        }
    }

    /**
     * Mode 1 cleanup, walking children from last to first. Each marked node loses its mark. A path
     * that splits into one piece just drops its breaks. Several pieces empty the node's path and
     * become child polylines, each flagged 256 and selected in turn, so the last piece ends up
     * selected.
     */
    private void splitFlagged(DesignObject node) {

        if (node.hasChildren()) {
            for (int a = node.getChildCount() - 1; a >= 0; --a) {
                splitFlagged((DesignObject) node.getChild(a));
            }
        }

        if (!node.hasFlag(32768)) {
            return;
        }

        node.setFlagBits(32768, 0);
        if (node.hasPath()) {
            TaggedPath p = node.getData();
            List<PointSeries> list = GeometryUtils.splitAtBreaks(p);
            if (list.size() == 1) {
                p.removeBreaks(-1);
                node.notifyChanged();
            } else {
                p.reset();
                node.notifyChanged();
                for (PointSeries sub : list) {
                    DesignObject n = node.addPolyline(sub);
                    n.setFlagsOn(256);
                    document.setSelected(n);
                }
            }
        }
    }

    @Override
    public void writePrefs(SharedPreferences.Editor editor) {
        super.writePrefs(editor);

        brush.saveSettings(editor, "DT");

        editor.putInt("DT:mode", mode);
    }

    @Override
    public void readPrefs(final SharedPreferences prefs) {
        super.readPrefs(prefs);

        brush.loadSettings(prefs, "DT");

        // A missing key keeps the field's current value as the default.
        mode = prefs.getInt("DT:mode", mode);
    }

    /**
     * Mode 0 cleanup: the same walk as splitFlagged, without splitting. Nodes without a path only
     * lose the mark.
     */
    private void trimFlagged(DesignObject node) {

        if (node.hasChildren()) {
            for (DesignObject child : node.getChildren()) {
                trimFlagged(child);
            }
        }

        if (!node.hasFlag(32768)) {
            return;
        }

        node.setFlagBits(32768, 0);
        if (!node.hasPath()) {
            return;
        }
        node.getData().removeBreaks(-1);
    }

    @Override
    public int onTouchMode(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // This selectAll is closed by deselectAll on up or cancel, or when a second finger
                // lands during a move.
                document.selectAll();
                getView().notifyListeners(1050624);
                // The brush follows the finger and is scaled to the view while down; up, cancel
                // and a second finger put the scale back to 1.0.
                brush.setPosition(event.getX(), event.getY());
                brush.setScale(true, getView().getScale());
                return 2;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                document.setOpacity(2);
                document.deselectAll();
                getView().notifyListeners(2099200);
                brush.setScale(false, 1.0);
                invalidate();
                return 0;
            case MotionEvent.ACTION_MOVE:

                // A second finger ends erasing, closes the selection opened on down and returns 3.
                if (event.getPointerCount() > 1) {
                    document.deselectAll();
                    getView().notifyListeners(2099200);
                    brush.setScale(false, 1.0);
                    return 3;
                }

                MultiTouchTracker tt = getView().getTouchTracker();
                // Both ends of this move step go to updateBounds before the brush moves to the new
                // position.
                brush.updateBounds(getView(), tt.getPrimaryPreviousX(), tt.getPrimaryPreviousY());
                brush.updateBounds(getView(), event.getX(), event.getY());
                brush.setPosition(event.getX(), event.getY());

                // Erasing needs a selection and an active first pointer. The cleanup matching mode
                // then runs on the same subtree before auto spacing; any mode other than 0 or 1
                // leaves cleared points and marks in place.
                if (document.getSelected() != null && tt.isPointerActive(0)) {
                    DesignObject selected = document.getSelected();
                    eraseNear(selected);
                    switch (mode) {
                        case 0:

                            trimFlagged(selected);
                            break;

                        case 1:

                            splitFlagged(selected);
                            break;
                    }
                    document.applyAutoSpacing();
                }

                return 0;
        }
        return 2;
    }

    @Override
    public void onChildRemoved(final SceneNode child) {
        // A BreakPanel bound to this tool is added to the child passed in.
        child.addChild(new BreakPanel(getView(), this));
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_clear;
    }

    @Override
    public int getTextResId() {
        return R.string.action_tool_delete;
    }

    @Override
    public int getKind() {
        // Returns 0 while something is selected, otherwise 1.
        return document.getSelected() != null ? 0 : 1;
    }
}
