/*
 * Routes touches and draws the editing marker for a PathEditTool, reading and writing the owner's
 * model, selectedIndex, pointRadius, touchFlags and paint directly. On ACTION_DOWN, onTouchMode
 * picks one of the owner's inner handler classes and keeps it in activeEdit, so the later events
 * of the same gesture go to that same handler. onDraw paints the owner's path style first, then
 * the editor and a marker around the selected stitch while holding the view's lock.
 */
package com.selvitro.tat.touchembroideryfree.path2;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.path.GeometryUtils;
import com.selvitro.tat.touchembroideryfree.path.Point;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;

class EditTouchLayer extends SceneNode {

    final PathEditTool owner;
    /**
     * Set on each ACTION_DOWN and reused for the rest of that gesture; an event that arrives while
     * it is null returns 3.
     */
    PathEditTool.TouchHandler activeEdit = null;

    EditTouchLayer(PathEditTool owner, SceneView view, boolean visible) {
        super(view, visible);
        this.owner = owner;
    }

    @Override
    public int getKind() {
        return 0;
    }

    @Override
    public int onTouchMode(MotionEvent event) {
        // A touch within pointRadius/2 of the selected stitch always moves it. Elsewhere,
        // touchFlags 0..3 picks move, insert, select or hit-and-move. Any other flag leaves no edit, and 3
        // is returned.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Cleared first so a handler from an earlier gesture never receives this gesture's
            // events, even when no new handler is chosen.
            activeEdit = null;
            Point hit = owner.model.getStitch(owner.selectedIndex);
            if (hit == null) {
                return 3;
            } else if (GeometryUtils.distanceToPoint(hit, event.getX(), event.getY()) <= owner.pointRadius / 2.0) {
                activeEdit = owner.new PointTapHandler();
            } else {
                switch (owner.touchFlags) {
                    case 0:
                        activeEdit = owner.new PointTapHandler();
                        break;
                    case 1:
                        activeEdit = owner.new PointDragHandler();
                        break;
                    case 2:
                        activeEdit = owner.new SegmentSelectHandler();
                        break;
                    case 3:
                        activeEdit = owner.new PointMoveHandler();
                        break;
                }
            }
        }
        if (activeEdit == null) {
            return 3;
        }
        // The handler's own return value is passed straight through as the touch mode.
        return activeEdit.onTouch(event);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (owner.pathStyle != null) {
            owner.pathStyle.draw(canvas);
        }

        // The stitch lookup and marker are drawn under the view's monitor, the same object
        // GridOverlayItem and OutlineOverlayItem lock on; pathStyle is drawn before this, outside
        // the lock.
        synchronized (getView()) {
            owner.editor.drawWithAlpha(canvas, 0x020F0F00);
            Point hit = owner.model.getStitch(owner.selectedIndex);
            if (hit != null) {
                // The circle's radius of pointRadius/2 matches the hit zone tested in onTouchMode;
                // the two lines form a cross reaching pointRadius on each side, so a pointRadius
                // of 20 gives arms 20 units each way.
                canvas.drawCircle((float) hit.getX(), (float) hit.getY(), (float) (owner.pointRadius / 2.0), owner.paint);
                canvas.drawLine((float) (hit.getX() - owner.pointRadius), (float) hit.getY(), (float) (hit.getX() + owner.pointRadius), (float) hit.getY(), owner.paint);
                canvas.drawLine((float) hit.getX(), (float) (hit.getY() - owner.pointRadius), (float) hit.getX(), (float) (hit.getY() + owner.pointRadius), owner.paint);
            }
        }
    }

}
