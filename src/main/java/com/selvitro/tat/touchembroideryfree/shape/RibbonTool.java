/*
 * Ribbon drawing tool. A touch-down either grabs an existing point tracker to drag it, or starts a
 * new gesture that stops the trackers and reloads the pattern plan from the document. Leaving the
 * gesture turns the built stitches into a new stitch node. The tool owns the tracker list, shares
 * it with the settings button it adds, and saves or restores the list's path string through
 * preferences. The pressed flag, set by onUpdate and cleared by onExit, chooses full drawing or
 * overlay-only drawing.
 */
package com.selvitro.tat.touchembroideryfree.shape;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.path.TaggedPath;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.pintograph.ToolController;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.tools.BaseTool;

public class RibbonTool extends BaseTool {
    private final TrackerList trackers;
    private boolean pressed = false;
    /**
     * True while the current touch landed on a point tracker, so moves drag it and pointer changes
     * return mode 3.
     */
    private boolean tracking = false;

    public RibbonTool(ToolController parent, SceneManager design) {
        super(parent, design);
        trackers = new TrackerList(parent.getView());
    }

    public TrackerList getTrackers() {
        return trackers;
    }

    @Override
    public void onChildRemoved(SceneNode root) {
        root.addChild(new RibbonSettingsButton(getView(), this));
    }

    @Override
    public void onEnter() {
    }

    @Override
    public void writePrefs(SharedPreferences.Editor editor) {
        super.writePrefs(editor);
        trackers.saveSettings(editor);
    }

    @Override
    public void readPrefs(SharedPreferences settings) {
        super.readPrefs(settings);
        trackers.loadSettings(settings);
    }

    // Returns the scene's touch-handling mode code for this event.
    @Override
    public int onTouchMode(MotionEvent event) {
        // Holds the scene view's lock for the whole event, so tracker and document changes here
        // don't interleave with other code locking the same view.
        synchronized (getView()) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A hit on a point tracker within 25 pixels of its start switches to drag mode
                    // and skips starting a new gesture.
                    if (trackers.selectNearest(event)) {
                        tracking = true;
                        return 2;
                    }
                    tracking = false;
                    getView().notifyListeners(1050624);
                    // A new gesture records the view's touch tracker as origin, then attachDesign
                    // resets the version to 0, reloads the plan from the document and stops every
                    // tracker.
                    trackers.origin = getView().getTouchTracker();
                    beginTouch();
                    trackers.attachDesign(document);
                    return 2;
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    if (tracking) return 3;
                    return 0;
                case MotionEvent.ACTION_UP:
                    tracking = false;
                    endTouch();
                    invalidate();
                    return 2;
                case MotionEvent.ACTION_CANCEL:
                    tracking = false;
                    // A cancelled touch discards the stitches built so far before ending the
                    // touch.
                    trackers.clearStitches();
                    endTouch();
                    invalidate();
                    return 2;
                case MotionEvent.ACTION_MOVE:
                    if (tracking) {
                        trackers.dragSelected(event);
                        invalidate();
                    }
                    return 0;
                default:
                    return 2;
            }
        }
    }

    @Override
    public void onExit() {
        // Only a path of two or more points becomes a node; select-all and deselect-all bracket
        // the add and the auto-spacing.
        final TaggedPath points = trackers.getStitches();
        if (points != null && points.size() >= 2) {
            document.selectAll();
            document.addStitchNode(points);
            document.applyAutoSpacing();
            document.deselectAll();
        }
        // Runs even when nothing was added, deactivating every tracker and resetting the stitches
        // for the next gesture.
        trackers.endGesture();
        getView().notifyListeners(2099200);
        pressed = false;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Trackers and pattern are drawn in full only after onUpdate set pressed; otherwise only
        // each tracker's overlay extra is drawn.
        if (pressed)
            trackers.draw(canvas);
        else
            trackers.drawOverlay(canvas);
    }

    @Override
    public void onUpdate() {
        pressed = true;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        // Advances the version, which updates every tracker and reapplies the pattern plan, then
        // asks for a redraw.
        trackers.nextVersion();
        invalidate();
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_swirling;
    }

    @Override
    public int getTextResId() {
        return R.string.action_tool_ribbon;
    }
}
