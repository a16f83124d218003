/*
 * Keeps one DesignInfo root in view and at most one selected DesignObject, and passes most public
 * calls on to that root. The static helpers walk a DesignObject tree recursively and edit each
 * node's TaggedPath: closing, reversing, thinning, densifying, rounding, copying or merging it.
 * stitchSegment hit-tests both ends of a new stroke, splices it into nearby paths through
 * relinkStitch, and falls back to addStitchNode when no join succeeds. Selection changes go only
 * through setSelected, which notifies ParentListeners, while the notify methods fan out to
 * EditListeners. getAllNodes and getNodesUnder return one shared list, so each call clears what
 * the previous call returned.
 */
package com.selvitro.tat.touchembroideryfree.pattern;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import b.a.a.A;

import com.selvitro.tat.touchembroideryfree.curve.ShapePath;
import com.selvitro.tat.touchembroideryfree.path.GeometryUtils;
import com.selvitro.tat.touchembroideryfree.path.PointSequence;
import com.selvitro.tat.touchembroideryfree.path.TaggedPath;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class SceneManager {
    /**
     * Reused buffer returned directly by getAllNodes and getNodesUnder; callers holding it see it
     * cleared and refilled on the next call to either method.
     */
    private final ArrayList<DesignObject> nodeCache = new ArrayList<>();
    /**
     * Rebuilt by collectSelection with every node under view whose hasPath() is true, in
     * pre-order, whether or not that node is the selected one.
     */
    public final ArrayList<DesignObject> selectedNodes = new ArrayList<>();
    /**
     * Root of the tree, created with this manager in the constructor and replaced only through
     * setView.
     */
    DesignInfo view;
    /**
     * Assigned only in setSelected, so every change reaches the ParentListeners; null makes new
     * nodes go straight under view.
     */
    private DesignObject selected;
    /**
     * Both listener lists stay null until the first add, which is why every notify and remove
     * method checks for null first.
     */
    private ArrayList<EditListener> editListeners;
    private ArrayList<ParentListener> changeListeners;

    public SceneManager() {
        view = new DesignInfo(this);
    }

    private void collectFromRoot(ArrayList<DesignObject> out) {
        collectSelectable(out, this.view);
    }

    /**
     * Walks in pre-order, adding a node before its children; children of nodes without a path are
     * still visited, and a null root adds nothing.
     */
    public static void collectSelectable(ArrayList<DesignObject> result, DesignObject root) {
        if (root == null) return;
        if (root.hasPath()) {
            result.add(root);
        }
        if (root.hasChildren()) {
            for (DesignObject child : root.children) {
                collectSelectable(result, child);
            }
        }
    }

    /**
     * Returns true, after calling rotateToStart(0), only when the path has more than one point,
     * isClosed() is false, and the first and last points are closer than minGap. Example: ends
     * 3 apart with minGap 5 give true, while ends 5 apart give false.
     */
    private static boolean closeIfEndsNear(TaggedPath taggedPath, double minGap) {
        double distance;

        if (taggedPath == null) return false;
        if (taggedPath.size() <= 1) return false;
        if (!taggedPath.isClosed()) {
            distance = GeometryUtils.distanceBetweenIndices(taggedPath, 0, taggedPath.size() - 1);

            // Written as a negated comparison, so a NaN distance also returns false without
            // rotating the path.
            if (!(distance < minGap)) return false;
            taggedPath.rotateToStart(0);
            return true;
        }
        return false;
    }

    /**
     * Nodes without data pass. The first path whose isClosed() is false stops the walk with
     * false. A tree with no paths returns true.
     */
    public static boolean allClosed(DesignObject parent) {
        // A node whose hasData() is true but whose getData() is null is treated like a node
        // without data.
        if (parent.hasData()) {
            TaggedPath taggedPath = parent.getData();
            if (taggedPath != null && !taggedPath.isClosed())
                return false;
        }

        if (parent.hasChildren()) {
            for (DesignObject child : parent.getChildren()) {
                if (!allClosed(child))
                    return false;
            }
        }

        return true;
    }

    /**
     * Removes, bottom-up, every node that lacks flag 512 and has no children once its own children
     * are processed; leaves holding data are removed as well, and so is the node passed in if it
     * qualifies.
     */
    public static void cleanupEmpty(DesignObject parent) {
        if (parent.hasChildren()) {
            // Walking from the last index down means a child that detaches itself only shifts
            // entries already visited.
            for (int i = parent.getChildren().size() - 1; i >= 0; --i) {
                DesignObject child = parent.getChildren().get(i);
                cleanupEmpty(child);
            }
        }
        if (!parent.hasFlag(512)) {
            if (!parent.hasChildren()) {
                parent.notifyChanged();
                parent.removeFromParent();
            }
        }
    }

    /**
     * Runs each linked node's path through shapePath.renderPath into a shared buffer, then
     * replaces the node's path with the rendered result and sets flag 8192 on it.
     */
    public static void exportStitches(DesignObject pattern, ShapePath shapePath) {
        TaggedPath path = new TaggedPath();
        // The same buffer path is emptied and passed to renderPath for every node. Each node's data
        // is then cleared and refilled from it.
        for (DesignObject edit : pattern.getLinkedNodes()) {
            if (edit.getData() == null) continue;
            path.reset();
            edit.setFlagsOn(8192);
            shapePath.renderPath((PointSequence) edit.getData(), path, true);
            edit.getData().reset();
            edit.getData().appendPathData(path);
        }
    }

    /**
     * Recursively drops points from every path using that node's own getMinSpacing() as the
     * threshold, then calls notifyChanged on the node.
     */
    public static void resetStitches(DesignObject pattern) {
        if (pattern.hasData()) {
            TaggedPath path = pattern.getData();
            if (path != null) {
                double threshold = pattern.getSettings()
                        .getMinSpacing();
                GeometryUtils.removeNearPoints(path, threshold, -1);
                pattern.notifyChanged();
            }
        }
        if (pattern.hasChildren()) {
            for (DesignObject child : pattern.getChildren()) {
                resetStitches(child);
            }
        }
    }

    /**
     * Concatenates the paths of the linked nodes into one new TaggedPath in getLinkedNodes order,
     * setting flag 8192 on each node it takes a path from.
     */
    public static TaggedPath mergeStitches(DesignObject root) {
        TaggedPath merged = new TaggedPath();
        for (DesignObject child : root.getLinkedNodes()) {
            child.setFlagsOn(8192);
            merged.appendPath(child.getData());
        }
        return merged;
    }

    /**
     * Appends a copy of the first point to each non-empty open path. Example: (0,0),(5,0),(5,5)
     * becomes (0,0),(5,0),(5,5),(0,0). Empty paths are skipped because they have no point 0 to
     * copy.
     */
    public static void closeOpenPaths(DesignObject parent) {
        if (parent.hasData()) {
            TaggedPath taggedPath = parent.getData();
            if (taggedPath != null && !taggedPath.isEmpty() && !taggedPath.isClosed()) {
                taggedPath.addPoint(taggedPath.getXAt(0), taggedPath.getYAt(0));
                parent.notifyChanged();
            }
        }
        if (parent.hasChildren()) {
            for (DesignObject child : parent.getChildren()) {
                closeOpenPaths(child);
            }
        }
    }

    /**
     * Reverses every path in the subtree in place and calls notifyChanged on each node that has
     * one.
     */
    public static void reverseStitches(DesignObject pattern) {
        if (pattern.hasData()) {
            TaggedPath path = pattern.getData();
            if (path != null) {
                path.reverse();
                pattern.notifyChanged();
            }
        }
        if (pattern.hasChildren()) {
            for (DesignObject child : pattern.getChildren()) {
                reverseStitches(child);
            }
        }
    }

    /**
     * Applies GeometryUtils.roundPoints to every path in the subtree and calls notifyChanged on
     * each node it changes.
     */
    public static void smooth(DesignObject pattern) {
        if (pattern.hasData()) {
            TaggedPath path = pattern.getData();
            if (path != null) {
                GeometryUtils.roundPoints(path);
                pattern.notifyChanged();
            }
        }
        if (pattern.hasChildren()) {
            for (DesignObject child : pattern.getChildren()) {
                smooth(child);
            }
        }
    }

    /**
     * Stops at the first node whose hasData() is true, without checking whether getData() actually
     * returns a path.
     */
    public static boolean hasStitches(DesignObject layer) {
        if (layer.hasData()) return true;
        if (layer.hasChildren()) {
            for (DesignObject child : layer.getChildren()) {
                if (hasStitches(child)) return true;
            }
        }
        return false;
    }

    /**
     * Inserts points into each path according to that node's getXSpacing(), and marks the node
     * with flag 8192 instead of calling notifyChanged.
     */
    public static void applyDensity(DesignObject parent) {
        if (parent.hasData()) {
            TaggedPath taggedPath = parent.getData();
            if (taggedPath != null) {
                double density = parent.getSettings().getXSpacing();
                GeometryUtils.insertSpacingPoints(taggedPath, density, -1);
                parent.setFlagsOn(8192);
            }
        }
        if (parent.hasChildren()) {
            for (DesignObject child : parent.getChildren()) {
                applyDensity(child);
            }
        }
    }

    /**
     * Copies in post-order and flattens the tree: children go before their parent, and each copy
     * is added directly under out. Example: P with path-bearing children A and B gives out A, B,
     * P.
     */
    public static void copyTo(DesignObject pattern, DesignObject out) {
        if (pattern.hasChildren()) {
            for (DesignObject child : pattern.getChildren()) {
                copyTo(child, out);
            }
        }
        if (pattern.hasPath()) {
            out.addChild(new DesignObject(pattern));
        }
    }

    /**
     * applyFlags recomputes flags from the root and reports whether the selected node was reached;
     * when it was not, the selection is cleared.
     */
    public void deselectIfUnchanged() {
        boolean selected = applyFlags(this.view, 0);
        if (!selected && getSelected() != null) {
            setSelected(null);
        }
    }

    /**
     * Goes through deselectAll, then refreshAfterRemove(255), which fires onIndexRemoved(255) and
     * then recomputes flags.
     */
    public void undo() {
        deselectAll();
    }

    /**
     * Goes through selectAll, then updateAfterChange(255), which recomputes flags, rebuilds
     * selectedNodes and fires onIndexAdded(255).
     */
    public void redo() {
        selectAll();
    }

    public int findIndex(A p) {
        return view.findIndex(p);
    }

    public RectF mapRect(RectF r) {
        return view.getBounds(r);
    }

    public StitchCursor hitTest(float x, float y, double maxDist) {
        StitchCursor result = view.hitTest(x, y, maxDist);
        return result;
    }

    public StitchCursor hitTestFlagged(float x, float y, double maxDist, boolean filter) {
        StitchCursor result = view.hitTest(x, y, maxDist, filter);
        return result;
    }

    public DesignObject createChild() {
        return view.createChild();
    }

    /**
     * With no selection, the path is added under view and the new node becomes selected. When the
     * selected node has children, the path goes inside it and the selection stays. A detached
     * selection sends the path to view. Otherwise the new node is inserted at the selected node's
     * index in its parent, and selection moves to it only if the old node hasData().
     */
    public DesignObject addStitchNode(TaggedPath path) {
        if (this.selected == null) {
            DesignObject node = view.addPath(path);
            setSelected(node);
            return node;
        }
        int index;
        if (this.selected.hasChildren()) {
            return this.selected.addPath(path);
        }
        if (this.selected.parent == null) {
            return view.addPath(path);
        }
        if ((index = this.selected.indexInParent()) == -1) {
            return view.addPath(path);
        }
        DesignObject node = this.selected.parent.withPath(path);
        this.selected.parent.insertChild(index, node);
        if (this.selected.hasData()) {
            setSelected(node);
        }
        return node;
    }

    public void setOpacity(int i) {
        view.pruneBeyond(i);
    }

    public void setFlag(int i, boolean b) {
        view.setFlag(i, b);
    }

    public void saveSettings(SharedPreferences.Editor editor) {
        view.saveSettings(editor);
    }

    public void loadSettings(SharedPreferences sharedPreferences) {
        view.loadSettings(sharedPreferences);
    }

    public void draw(Canvas canvas) {
        view.draw(canvas);
    }

    public void drawWithAlpha(Canvas canvas, int alpha) {
        view.draw(canvas, alpha);
    }

    public void drawStitches(Canvas canvas, TaggedPath path) {
        view.drawPath(canvas, path);
    }

    // Joins the stroke to paths found near its start and end, or adds it as a new node.
    public void stitchSegment(TaggedPath path, float sx, float sy, float ex, float ey, double radius) {
        closeIfEndsNear(path, radius);
        StitchCursor startCursor = view.hitTest(sx, sy, radius);
        // Each cursor's scale is halved and the cursor is tested again at the same point before
        // its isInRange() is read.
        startCursor.setScale(startCursor.getScale() / 2.0);
        view.hitTest(startCursor, sx, sy);
        StitchCursor endCursor = view.hitTest(ex, ey, radius);
        endCursor.setScale(endCursor.getScale() / 2.0);
        view.hitTest(endCursor, ex, ey);
        // The four cases are both ends in range, only the start in range, only the end in range,
        // or neither.
        if (startCursor.isInRange()) {
            if (endCursor.isInRange()) {
                // Both ends on the same node with at most one stroke point, as with a tap, work on
                // that node's own path rather than adding the stroke.
                if (startCursor.getPattern() == endCursor.getPattern() && (path == null || path.size() <= 1)) {
                    if (startCursor.isAtEdge() && endCursor.isAtEdge() && startCursor.index != endCursor.index) {
                        TaggedPath taggedPath = startCursor.getPattern().getData();
                        taggedPath.rotateToStart(0);
                        startCursor.getPattern().clearFlags(256);
                        endCursor.setScale(radius);
                        view.hitTest(endCursor, ex, ey);
                        // relinkStitch returns false when the cursor's node holds this same path,
                        // so the merge and removal happen only when the full-radius re-test lands
                        // on another node; otherwise flag 256 is set back on.
                        if (endCursor.isInRange() && relinkStitch(taggedPath, endCursor)) {
                            startCursor.getPattern().removeFromParent();
                            return;
                        }
                        startCursor.getPattern().setFlagsOn(256);
                        return;
                    }
                    TaggedPath taggedPath = startCursor.getPattern().getData();
                    closeIfEndsNear(taggedPath, radius);
                    // An open path here only has exactly coincident points removed, because the
                    // threshold is 0.
                    if (!taggedPath.isClosed()) {
                        GeometryUtils.removeNearPoints(taggedPath, 0.0D, -1);
                        return;
                    }
                    taggedPath.rotateToStart(GeometryUtils.nearestIndex(taggedPath, startCursor.getY(), endCursor.getX()));
                    startCursor.getPattern().clearFlags(256);
                    endCursor.setScale(radius);
                    view.hitTest(endCursor, ex, ey);
                    if (endCursor.isInRange() && relinkStitch(taggedPath, endCursor)) {
                        startCursor.getPattern().removeFromParent();
                        return;
                    }
                    startCursor.getPattern().setFlagsOn(256);
                    GeometryUtils.removeNearPoints(taggedPath, 0.0D, -1);
                    return;
                }
                // The stroke is joined into the start node first. When both cursors share that
                // node, its path is tidied, and then the start node's path is offered to the end
                // cursor; the start node is removed only when that second join succeeds.
                if (relinkStitch(path, startCursor)) {
                    if (startCursor.getPattern() == endCursor.getPattern()) {
                        TaggedPath taggedPath = startCursor.getPattern().getData();
                        if (closeIfEndsNear(taggedPath, radius)) {
                            startCursor.getPattern().clearFlags(256);
                            endCursor.setScale(radius);
                            view.hitTest(endCursor, ex, ey);
                            if (endCursor.isInRange() && relinkStitch(taggedPath, endCursor)) {
                                startCursor.getPattern().removeFromParent();
                                return;
                            }
                            startCursor.getPattern().setFlagsOn(256);
                        }
                        if (taggedPath.isClosed())
                            taggedPath.rotateToStart(GeometryUtils.nearestIndex(taggedPath, startCursor.getY(), endCursor.getX()));
                        GeometryUtils.removeNearPoints(taggedPath, 0.0D, -1);
                    }
                    if (relinkStitch(startCursor.pattern.getData(), endCursor))
                        startCursor.pattern.removeFromParent();
                    return;
                }
                if (relinkStitch(path, endCursor)) {
                    return;
                }
            } else {
                if (relinkStitch(path, startCursor))
                    return;
            }
        } else {
            if (endCursor.isInRange()) {
                if (relinkStitch(path, endCursor))
                    return;
            } else if (path.size() <= 1) {
                return;
            }
        }
        // relinkStitch returns false only before it changes either path, so the stroke arrives
        // here with all its points.
        addStitchNode(path);
    }

    public void addParentListener(ParentListener parentListener) {
        if (this.changeListeners == null) {
            this.changeListeners = new ArrayList<>();
        }
        // Uses a plain ArrayList, so the same listener can be added twice and is then called
        // twice.
        this.changeListeners.add(parentListener);
    }

    public void addEditListener(SceneManager.EditListener editListener) {
        if (this.editListeners == null) {
            this.editListeners = new ArrayList<>();
        }
        this.editListeners.add(editListener);
    }

    public void notifyNodeRemoved(DesignObject design) {
        if (this.editListeners != null) {
            for (SceneManager.EditListener editListener : this.editListeners) {
                editListener.onNodeRemoved(design);
            }
        }
    }

    public void notifyMoved(DesignObject design, int index) {
        if (this.editListeners != null) {
            for (SceneManager.EditListener editListener : this.editListeners) {
                editListener.onNodeMoved(design, index);
            }
        }
    }

    /**
     * The context is set again after reading, just as setView does for a new root.
     */
    public void load(FileInputStream file) {
        view.read(file);
        view.setContext(this);
    }

    /**
     * Passing the current root does nothing. Otherwise the old root is detached before
     * replacement, and selected is left as it was.
     */
    public void setView(DesignInfo newView) {
        if (newView == view) {
            return;
        }
        view.removeFromParent();
        view = newView;
        view.setContext(this);
    }

    public void save(OutputStream outputStream) {
        view.write(outputStream);
    }

    /**
     * The node filled by applyMatrices is placed by attachNode, so it follows the same
     * selection-based rules.
     */
    public void transform(Matrix[] matrices) {
        DesignObject root = view.createChild();
        view.applyMatrices(matrices, root);
        attachNode(root);
    }

    /**
     * The stroke point nearest the cursor decides where the splice happens. notifyChanged runs on
     * the target node before the same-path check, so a false result still notifies it.
     */
    public boolean relinkStitch(TaggedPath path, StitchCursor cursor) {
        int index = GeometryUtils.nearestIndex(path, cursor.getX(), cursor.getY());
        DesignObject pattern = cursor.getPattern();
        pattern.notifyChanged();
        TaggedPath targetPath = pattern.getData();
        if (path == targetPath) return false;
        // A closed stroke is rotated so its nearest point comes first, spliced into the target at
        // cursor.index, and then emptied.
        if (path.isClosed()) {
            path.rotateToStart(index);
            targetPath.insertPath(cursor.index, path);
            path.reset();
        } else if (targetPath.isClosed()) {
            targetPath.rotateToStart(cursor.index);
            path.insertPath(index, targetPath);
            targetPath.reset();
            targetPath.appendPath(path);
            path.reset();
            cursor.index = index;
        } else {
            // When neither isClosed() branch applies, only end-to-end joins are allowed. The
            // nearest point must be the first or last of path, and the cursor must sit at an edge
            // of the target.
            if (index != 0 && index != path.size() - 1) return false;
            if (!cursor.isAtEdge()) return false;
            // Example: stroke A→B whose A is nearest and cursor at the target's first point T0.
            // The stroke becomes B→A, the target stays T0..Tn, and the insert gives B, A, T0..Tn.
            if (index == 0) path.reverse();
            if (!cursor.isFirst()) targetPath.reverse();
            targetPath.insertPath(0, path);
            path.reset();
        }
        // A threshold of 0 only removes points that coincide exactly, such as a doubled joining
        // point.
        GeometryUtils.removeNearPoints(targetPath, 0.0D, -1);
        return true;
    }

    public Paint getPaint(int index) {
        return view.strokePaintFor(index);
    }

    public StitchCursor findNear(float x, float y, double maxDist) {
        return view.hitTest2(x, y, maxDist);
    }

    public void reset() {
        view.clear();
    }

    /**
     * ArrayList.remove drops only the first matching entry, so a listener added twice stays
     * registered once.
     */
    public void removeEditListener(SceneManager.EditListener editListener) {
        if (this.editListeners == null) return;
        this.editListeners.remove(editListener);
    }

    public void removeParentListener(SceneManager.ParentListener parentListener) {
        if (this.changeListeners == null) return;
        this.changeListeners.remove(parentListener);
    }

    // Clears the upper flag byte, then propagates the state bits down the tree.
    boolean applyFlags(DesignObject node, int flags) {
        node.flags &= -65281;
        boolean selected = this.isSelected(node);
        if (selected) {
            // The selected node gets 256 only when no ancestor has already passed down 512 or
            // 1024; flags passed to children keep those bits.
            if (!TreeNode.intersects(512, flags) && !TreeNode.intersects(1024, flags)) {
                flags |= 256;
            }
            selected = true;
        }
        if (node.isProtected()) {
            flags = TreeNode.bitMerge(flags | 512, 256, 0);
        }
        if (!node.isDrawable()) {
            flags = TreeNode.bitMerge(flags | 1024, 256, 0);
        }
        node.flags |= flags;

        if (node.hasChildren()) {
            for (DesignObject child : node.getChildren()) {
                if (applyFlags(child, flags)) {
                    selected = true;
                }
            }
        }
        return selected;
    }

    /**
     * Uses the same placement rules as addStitchNode, but in the insert case selection moves to
     * the new node when both nodes agree on hasData().
     */
    public void attachNode(DesignObject node) {
        int index;

        if (selected == null) {
            view.addChild(node);
            setSelected(node);
            return;
        }

        if (selected.hasChildren()) {
            selected.addChild(node);
            return;
        }

        if (selected.parent == null) {
            view.addChild(node);
            return;
        }

        if ((index = selected.indexInParent()) == -1) {
            view.addChild(node);
            return;
        }

        selected.parent.insertChild(index, node);

        if (selected.hasData() == node.hasData()) {
            setSelected(node);
        }
    }

    public Paint getHighlightPaint() {
        return view.createPaint();
    }

    public boolean hasFlag(int i) {
        return view.hasFlag(i);
    }

    /**
     * The parent is chosen as the selected node if it has children, else its parent if it is still
     * attached, else view; createNode is then called on that parent.
     */
    public DesignObject getCurrentNode() {
        DesignObject parent;
        if (selected != null) {
            if (this.selected.hasChildren()) {
                parent = this.selected;
            } else {
                if (this.selected.parent == null || this.selected.indexInParent() == -1) {
                    parent = view;
                } else {
                    parent = this.selected.parent;
                }
            }
        } else {
            parent = view;
        }
        return parent.createNode();
    }

    public void notifyIndexRemoved(int index) {
        if (this.editListeners != null) {
            for (SceneManager.EditListener editListener : this.editListeners) {
                editListener.onIndexRemoved(index);
            }
        }
    }

    public void notifyIndexAdded(int index) {
        if (this.editListeners != null) {
            for (SceneManager.EditListener editListener : this.editListeners) {
                editListener.onIndexAdded(index);
            }
        }
    }

    public boolean applyAutoSpacing() {
        return view.applyAutoSpacing();
    }

    /**
     * Returns the shared nodeCache, filled in pre-order from view with path-bearing nodes.
     */
    public ArrayList<DesignObject> getAllNodes() {
        this.nodeCache.clear();
        this.collectFromRoot(this.nodeCache);
        return this.nodeCache;
    }

    public ArrayList<DesignObject> getNodesUnder(DesignObject root) {
        this.nodeCache.clear();
        collectSelectable(this.nodeCache, root);
        return this.nodeCache;
    }

    public void setColorDirect(int i) {
        view.setColorDirect(i);
    }

    public float getHeight() {
        return view.getHeight();
    }

    public Bitmap getThumbnail(int size) {
        return view.toBitmap(size);
    }

    /**
     * Compares by identity, so an equal copy of the selected node is not selected.
     */
    public boolean isSelected(DesignObject pattern) {
        return selected == pattern;
    }

    public float getOffsetX() {
        return view.getXSpacing();
    }

    /**
     * Flags and selection are recomputed before selectedNodes is rebuilt and before listeners hear
     * of the index.
     */
    public void updateAfterChange(int index) {
        deselectIfUnchanged();
        collectSelection();
        notifyIndexAdded(index);
    }

    public float getRight() {
        return view.getMaxX();
    }

    /**
     * Here listeners are notified first, and flags are recomputed after them, the reverse of
     * updateAfterChange.
     */
    public void refreshAfterRemove(int index) {
        notifyIndexRemoved(index);
        deselectIfUnchanged();
    }

    public float getScale() {
        return view.getPointSpacing();
    }

    public Bitmap getPreview(int size) {
        return view.toBitmapScaled(size);
    }

    public void addNode(DesignObject design) {
        notifyNodeRemoved(design);
    }

    public float getRotation() {
        return view.getMinSpacing();
    }

    public void removeNode(DesignObject node) {
        view.removeNode(node);
    }

    public float getLeft() {
        return view.getMinX();
    }

    public void notifyAdded(DesignObject node) {
        if (editListeners != null) {
            for (EditListener listener : editListeners) {
                listener.onNodeAdded(node);
            }
        }
    }

    public float getTop() {
        return view.getMinY();
    }

    public float getSkew() {
        return view.getPointSpacing();
    }

    /**
     * Setting the same object again fires nothing; listeners get the previous and new selection,
     * either of which may be null.
     */
    public void setSelected(DesignObject pattern) {
        DesignObject old = this.selected;
        if (old == pattern) {
            return;
        }
        this.selected = pattern;
        if (changeListeners != null) {
            for (ParentListener listener : changeListeners) {
                listener.onParentChanged(old, pattern);
            }
        }
    }

    public DesignInfo getView() {
        return view;
    }

    public DesignObject getSelected() {
        return selected;
    }

    public int getCurrentColor() {
        return view.getCurrentColor();
    }

    public int getStitchCount() {
        return view.countStitches();
    }

    public float getWidth() {
        return view.getWidth();
    }

    public boolean isAutoInsertSpacing() {
        return view.isAutoInsertSpacing();
    }

    public boolean isAutoRemoveNear() {
        return view.isAutoRemoveNear();
    }

    public DesignObject addNewChild() {
        return view.addNewChild();
    }

    public void clearView() {
        removeNode(view);
    }

    public void collectSelection() {
        selectedNodes.clear();
        collectSelectable(selectedNodes, view);
    }

    public void selectAll() {
        updateAfterChange(255);
    }

    public void deselectAll() {
        refreshAfterRemove(255);
    }

    /**
     * Called synchronously, in registration order, by the notify methods of SceneManager.
     */
    public interface EditListener {
        public void onNodeRemoved(DesignObject node);

        public void onNodeMoved(DesignObject node, int newIndex);

        public void onNodeAdded(DesignObject node);

        public void onIndexRemoved(int index);

        public void onIndexAdded(int index);
    }

    public interface ManagerHolder {
        public SceneManager getManager();
    }

    /**
     * Receives the previous and the new selected node from setSelected, not tree parents.
     */
    public interface ParentListener {
        public void onParentChanged(DesignObject oldParent, DesignObject newParent);
    }
}
