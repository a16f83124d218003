/*
 * Builds a tree of drawable, touchable scene elements in which each node is itself the list of its
 * children and keeps an axis-aligned bounds rectangle. The add, addAll, set, remove and clear
 * overrides route through private helpers that set or clear the child's parent, fire the attach or
 * detach hooks and notify the owning view. Insertions also place the child relative to the last
 * existing child according to layout flags. Moves shift the bounds of a whole subtree at once, and
 * drawing, preference loading and saving, mode and property changes all recurse over children from
 * the highest index down.
 */
package com.selvitro.tat.touchembroideryfree.scene;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Children live in the inherited list, so index order is both layout order (the last child anchors
 * the next insertion) and reverse draw order.
 */
public class SceneNode extends ArrayList<SceneNode> implements Animation
{
  public static final int KIND_NODE = 1;

  static final int LAYOUT_ALIGN_MASK = 15;
  public static final int LAYOUT_CENTERS = 32;
  public static final int LAYOUT_FLOW = 256;
  static final int LAYOUT_NONE = 16;
  static final int LAYOUT_STACK = 64;
  /**
   * Set on insertion or replacement and cleared on removal; removeFromParent relies on it.
   */
  protected SceneNode parent;
  /**
   * Mutated in place by moves and setBounds, never reassigned.
   */
  private final RectF bounds;
  /**
   * Low ten bits hold the flags given to setLayoutFlags; they are the default placement for
   * children added without explicit flags, and the LAYOUT_NONE bit also pins this node in place
   * during subtree moves.
   */
  private int flags = 0;
  /**
   * Optional transform concatenated onto the canvas for this node and its children while drawing;
   * null means none.
   */
  private Matrix matrix;
  protected final SceneView view;

  public SceneNode(SceneView view) {
    // Inverted infinite bounds (left greater than right) form an empty rectangle; moveTo on such a
    // node computes an infinite delta, e.g. 10 minus infinity, which translateBy ignores.
    this(view, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
  }

  public SceneNode(SceneView sceneView, float x, float y) {
    // Zero-size bounds at a single point.
    this(sceneView, x, y, x, y);
  }

  public SceneNode(SceneView sceneView, float left, float top, float right, float bottom) {
    this.view = sceneView;
    this.bounds = new RectF(left, top, right, bottom);
    this.matrix = null;
  }

  public SceneNode(SceneView sceneView, boolean unbounded) {
    // Infinite bounds contain every finite point; LAYOUT_NONE stops translateTree from moving this
    // node, and children added with the default flags skip placement entirely.
    this(sceneView, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY);
    setLayoutFlags(LAYOUT_NONE);
  }

  /**
   * Shifts every child, but not this node, by the offset from the tree bounds center to this
   * node's top-left; e.g. top-left (0, 0) and tree center (50, 30) move each child subtree by
   * (-50, -30).
   */
  private void recenter() {
    RectF treeBounds = getTreeBounds();
    float f1 = this.bounds.left;
    float f2 = this.bounds.top;
    float f3 = f1 - treeBounds.centerX();
    float f4 = f2 - treeBounds.centerY();
    if ((f3 != 0.0F) || (f4 != 0.0F))
      for (int i = -1 + size(); i >= 0; i--)
        get(i).translateTree(f3, f4);
  }

  private void moveToCell(float baseX, float baseY, int column, int row)
  {
    // Base plus index times cell size; with a cell size of 40, column 2 and row 1 from (0, 0) put
    // the top-left at (80, 40).
    double d = getView().getCellDim();
    moveTo(baseX + column * (float)d, baseY + row * (float)d);
  }

  private void insertChildAt(int index, SceneNode child, int layoutFlags) {
    if (child == null)
      throw new NullPointerException("Attempted to add null tree.");
    // The layout anchor is the last child before insertion, not the neighbour at the insertion
    // index.
    SceneNode previous = null;
    if (!isEmpty())
      previous = get(-1 + size());
    // An out-of-range index such as -1 appends.
    if ((index >= 0) && (index < size()))
      super.add(index, child);
    else
      super.add(child);
    // The parent must be set before layout, because moves made during layout report to the parent
    // through offsetBounds.
    child.parent = this;
    layoutChild(child, previous, layoutFlags);
    child.onParentSet(this);
    onChildInserted(child);
    getView().notifyWidgetFlags(8388864);
  }

  /**
   * Places a new child relative to the previous last child: 0x200 drops the gap from 10 to 0, FLOW
   * wraps beside or below by available width (or height when 0x80 is set), STACK places beside,
   * 0x80 alone places below, and CENTERS recenters all children afterwards. Nonzero alignment bits
   * together with FLOW leave the child where it is.
   */
  private void layoutChild(SceneNode child, SceneNode previous, int layoutFlags)
  {
    if ((layoutFlags & LAYOUT_NONE) != 0)
      return;
    float f1;
    if ((layoutFlags & 0x200) != 0)
      f1 = 0.0F;
    else
      f1 = 10.0F;
    // no placement mode bit set: offset the child by this node's origin
    if ((layoutFlags & 0x3f0) == 0)
    {
      child.translateBy(this.bounds.left, this.bounds.top);
      return;
    }
    place:
    {
      if (previous != null)
      {
        below:
        {
          if ((layoutFlags & LAYOUT_FLOW) != 0)
          {
            int i = layoutFlags & LAYOUT_ALIGN_MASK;
            if ((layoutFlags & 0x80) != 0)
            {
              if (i == 0)
              {
                // Vertical flow; e.g. height 200, previous bottom 150 below this node's top and
                // child height 60 need 210, so the child starts a new column.
                if (getHeight() >= previous.bounds.bottom - this.bounds.top + child.getHeight())
                  break below;
                // no room below the previous child: start next to it at this node's top
                child.translateBy(previous.bounds.right - child.bounds.left + f1, this.bounds.top - child.bounds.top);
              }
              break place;
            }
            if (i != 0)
              break place;
            // Horizontal flow; e.g. width 300, previous right edge 200 from this node's left and
            // child width 120 need 320, so the child wraps to a new row.
            if (!(getWidth() >= previous.bounds.right - this.bounds.left + child.getWidth()))
            {
              // no room beside the previous child: start a new row at this node's left
              child.translateBy(this.bounds.left - child.bounds.left, previous.bounds.bottom - child.bounds.top + f1);
              break place;
            }
          }
          else if ((layoutFlags & LAYOUT_STACK) == 0)
          {
            if ((layoutFlags & 0x80) != 0)
              break below;
            break place;
          }
          // Beside the previous child with top edges aligned; e.g. previous right 100, child left
          // 0 and gap 10 give dx = 110.
          child.translateBy(previous.bounds.right - child.bounds.left + f1, previous.bounds.top - child.bounds.top);
          break place;
        }
        // Below the previous child with left edges aligned and the gap added under its bottom.
        child.translateBy(previous.bounds.left - child.bounds.left, previous.bounds.bottom - child.bounds.top + f1);
      }
      else
      {
        // The first child goes to this node's top-left.
        child.translateBy(this.bounds.left - child.getLeft(), this.bounds.top - child.getTop());
      }
    }
    // Runs after every placement branch, including the case with no previous child.
    if ((layoutFlags & LAYOUT_CENTERS) != 0)
      recenter();
  }

  private void setFlags(int mask, int value) {
    // Clears the masked bits, then copies only the masked bits of value; e.g. mask 1023 and value
    // 16 keep higher bits and set the low ten bits to exactly 16.
    this.flags &= (mask ^ 0xFFFFFFFF);
    this.flags = (value & mask | this.flags);
  }

  private void onPrefsLoaded(SharedPreferences prefs)
  {
  }

  /**
   * Unlike insertion, the new child is not laid out, and the old child keeps its parent link if it
   * still occurs elsewhere in this list.
   */
  private SceneNode replaceChildAt(int index, SceneNode child) {
    SceneNode old = super.set(index, child);
    if (old != null && !contains(old)) {
      old.parent = null;
      old.onParentCleared(this);
    }
    child.parent = this;
    child.onParentSet(this);
    onChildDetached(old);
    getView().notifyWidgetFlags(8388864);
    return old;
  }

  private void removeChildAt(int index) {
    // Fetched first so the hooks still receive it after removal.
    SceneNode child = get(index);
    super.remove(index);
    child.parent = null;
    child.onParentCleared(this);
    onChildDetached(child);
    getView().notifyWidgetFlags(8388864);
  }

  private void translateTree(float dx, float dy) {
    // A node whose own flags include LAYOUT_NONE stops the move for itself and everything beneath
    // it.
    if ((this.flags & LAYOUT_NONE) != 0)
      return;
    offsetBounds(dx, dy);
    for (int i = -1 + size(); i >= 0; i--)
      get(i).translateTree(dx, dy);
  }

  private void offsetBounds(float dx, float dy) {
    this.bounds.left = (dx + this.bounds.left);
    this.bounds.top = (dy + this.bounds.top);
    this.bounds.right = (dx + this.bounds.right);
    this.bounds.bottom = (dy + this.bounds.bottom);
    // Each moved node reports to its parent, so one subtree move yields one report per node.
    if (this.parent != null)
      this.parent.onChildMoved(this);
  }

  private void onChildInserted(SceneNode child)
  {
  }

  private void onChildMoved(SceneNode child)
  {
  }

  private void onChildDetached(SceneNode child)
  {
  }

  public void markTreeDirty() {
    // Queues this node's bounds and, recursively, every descendant's bounds for repainting.
    getView().addDirtyRect(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom);
    for (int i = -1 + size(); i >= 0; i--)
      get(i).markTreeDirty();
  }

  /**
   * All additions go through layout and parent bookkeeping instead of bare list insertion.
   */
  public void add(int index, SceneNode child)
  {
    addChildAt(index, child);
  }

  public boolean add(SceneNode child) {
    addChild(child);
    return true;
  }

  public boolean addAll(int index, Collection<? extends SceneNode> nodes) {
    // The index advances per element to keep the collection's order; an out-of-range index appends
    // each one. Always returns true.
    Iterator iterator = nodes.iterator();
    while (iterator.hasNext()) {
      SceneNode child = (SceneNode)iterator.next();
      addChildAt(index, child);
      index++;
    }
    return true;
  }

  public boolean addAll(Collection<? extends SceneNode> nodes)
  {
    Iterator iterator = nodes.iterator();
    while (iterator.hasNext())
      addChild((SceneNode)iterator.next());
    return true;
  }

  public void addChild(SceneNode child)
  {
    addChildAt(-1, child);
  }

  public void addChildAt(int index, SceneNode child)
  {
    // Uses this node's stored layout flags as the default placement.
    insertChildAt(index, child, this.flags);
  }

  public void addChildWithLayout(SceneNode child, int layoutFlags) {
    // The flags apply to this insertion only and leave the stored flags unchanged.
    insertChildAt(-1, child, layoutFlags);
  }

  public void beginTouch() {
    getView().addTask(this);
  }

  public boolean containsPoint(float x, float y)
  {
    return this.bounds.contains(x, y);
  }

  public void endTouch() {
    getView().scheduleTask(this);
  }

  protected final void centerAt(double x, double y)
  {
    centerAt((float)x, (float)y);
  }

  public final void centerAt(float x, float y) {
    // Centers the whole subtree, not just this node's bounds; e.g. tree bounds (0, 0, 100, 40)
    // centered at (200, 100) translate by (150, 80).
    RectF treeBounds = getTreeBounds();
    translateBy(x - treeBounds.centerX(), y - treeBounds.centerY());
  }

  @Override
  public void clear() {
    clearChildren();
  }

  public final void clearChildren() {
    // Walks from the end so removals do not shift unvisited indices; the final super.clear also
    // drops null entries the loop skips.
    for (int i = -1 + size(); i >= 0; i--) {
      SceneNode child = get(i);
      if (child != null) {
        child.parent = null;
        super.remove(i);
        child.onParentCleared(this);
        onChildDetached(child);
      }
    }
    super.clear();
    getView().notifyWidgetFlags(8388864);
  }

  public final void draw(Canvas canvas)
  {
    // Remembered so restoreToCount undoes this save plus any unbalanced saves left by onDraw or
    // children.
    int i = canvas.getSaveCount();
    canvas.save();
    Matrix nodeMatrix = getMatrix();
    if (nodeMatrix != null)
      canvas.concat(nodeMatrix);
    // Only this node's own drawing holds the view's monitor; each child locks separately in its
    // own draw call.
    synchronized (getView())
    {
      onDraw(canvas);
    }
    // Children draw from last to first, so the child at index 0 ends up painted on top.
    for (int j = -1 + size(); j >= 0; j--)
      get(j).draw(canvas);
    canvas.restoreToCount(i);
  }

  public boolean equals(Object value)
  {
    // Identity equality, since inherited list equality would treat nodes with equal children, such
    // as two empty nodes, as equal and make indexOf and remove(Object) match the wrong instance.
    return this == value;
  }

  protected float getBottom() {
    return this.bounds.bottom;
  }

  protected final float getCenterX() {
    return (this.bounds.left + this.bounds.right) / 2.0F;
  }

  protected final float getCenterY() {
    return (this.bounds.top + this.bounds.bottom) / 2.0F;
  }

  protected float getHeight() {
    return this.bounds.bottom - this.bounds.top;
  }

  public float getLeft() {
    return this.bounds.left;
  }

  public Matrix getMatrix()
  {
    return this.matrix;
  }

  public int getKind() {
    return KIND_NODE;
  }

  protected float getRight() {
    return this.bounds.right;
  }

  public SceneView getSceneView() {
    return this.view;
  }

  protected RectF getTreeBounds() {
    // Copied so the union does not grow this node's own bounds.
    RectF treeBounds = new RectF(this.bounds);
    unionBounds(treeBounds);
    return treeBounds;
  }

  public float getTop() {
    return this.bounds.top;
  }

  public String getTypeName() {
    return getClass().getSimpleName();
  }

  public SceneView getView() {
    return this.view;
  }

  protected float getWidth()
  {
    return this.bounds.right - this.bounds.left;
  }

  public boolean hasParent()
  {
    return this.parent != null;
  }

  public void invalidate() {
    getView().markAllDirty();
  }

  protected void inset(float amount)
  {
    // Shrinks each side by amount; a negative amount grows the rectangle.
    setBounds(amount + this.bounds.left, amount + this.bounds.top, this.bounds.right - amount, this.bounds.bottom - amount);
  }

  public final boolean hasSelectedItem() {
    // Children are asked first; any descendant's hit or this node's own hit yields true.
    for (int i = -1 + size(); i >= 0; i--) {
      if (get(i).hasSelectedItem()) {
        return true;
      }
    }
    return hasOwnHit();
  }

  protected boolean hasOwnHit() {
    return false;
  }

  public final void loadPrefs(SharedPreferences prefs)
  {
    // Own preferences are read before the children's, and the post-load hook runs last.
    readPrefs(prefs);
    for (int i = -1 + size(); i >= 0; i--)
      get(i).loadPrefs(prefs);
    onPrefsLoaded(prefs);
  }

  public void markPoint(float x, float y) {
    getView().addDirtyRect(x, y, x, y);
  }

  protected void markPoint(float x, float y, float radius)
  {
    getView().addDirtyRect(x - radius, y - radius, x + radius, y + radius);
  }

  public final void moveTo(float x, float y) {
    // Moves the whole subtree so this node's top-left lands on (x, y).
    translateBy(x - this.bounds.left, y - this.bounds.top);
  }

  public void moveToExact(double x, double y) {
    moveTo((float)x, (float)y);
  }

  public void onChildRemoved(SceneNode child)
  {
  }

  public void onDraw(Canvas canvas)
  {
  }

  public void onModeChanged(int mode)
  {
  }

  public void onParentCleared(SceneNode oldParent)
  {
  }

  public void onParentSet(SceneNode newParent)
  {
  }

  protected void onProperty(String name, Object value)
  {
  }

  public final void placeAtCell(int column, int row) {
    moveToCell(0.0F, 0.0F, column, row);
  }

  public void readPrefs(SharedPreferences prefs)
  {
  }

  public void removeFromParent() {
    if (this.parent != null)
      this.parent.remove(this);
  }

  public SceneNode remove(int index)
  {
    // Read before removal because removeChildAt shifts later entries down.
    SceneNode child = super.get(index);
    removeChildAt(index);
    return child;
  }

  public boolean remove(Object value) {
    int i = super.indexOf(value);
    // An absent node returns false without firing any hooks.
    if (i == -1)
      return false;
    removeChildAt(i);
    return true;
  }

  public final void removeChild(SceneNode child)
  {
    if (child == null) {
      return;
    }
    // Removes only the first occurrence.
    super.remove(child);
    child.parent = null;
    child.onParentCleared(this);
    onChildDetached(child);
    getView().notifyWidgetFlags(8388864);
  }

  @Override
  public void onUpdate()
  {
  }

  @Override
  public void onPause()
  {
  }

  @Override
  public void onExit()
  {
  }

  @Override
  public void onDestroy()
  {
  }

  @Override
  public void onEnter()
  {
  }

  public final void savePrefs(SharedPreferences.Editor editor) {
    // This node writes before its children, and there is no post-save hook.
    writePrefs(editor);
    for (int i = -1 + size(); i >= 0; i--)
      get(i).savePrefs(editor);
  }

  public void setLayoutFlags(int layoutFlags)
  {
    // Replaces only the low ten bits, which cover the alignment mask and every placement bit up to
    // 0x200.
    setFlags(1023, layoutFlags);
  }

  public final void setMode(int mode) {
    // Applied to this node first, then to each child subtree from the highest index down.
    onModeChanged(mode);
    for (int i = -1 + size(); i >= 0; i--)
      get(i).setMode(mode);
  }

  protected final void setBounds(float left, float top, float right, float bottom)
  {
    this.bounds.set(left, top, right, bottom);
  }

  protected final void setBounds(RectF rect) {
    this.bounds.set(rect);
  }

  public void setMatrix(Matrix matrix) {
    this.matrix = matrix;
  }

  public void setProperty(String name, Object value) {
    // Offered to every node in the tree, parent before children.
    onProperty(name, value);
    for (int i = -1 + size(); i >= 0; i--)
      get(i).setProperty(name, value);
  }

  protected void markDirty(float left, float top, float right, float bottom) {
    getView().addDirtyRect(left, top, right, bottom);
  }

  protected void markDirty(RectF rect)
  {
    getView().addDirtyRect(rect.left, rect.top, rect.right, rect.bottom);
  }

  public SceneNode set(int index, SceneNode child) {
    return replaceChildAt(index, child);
  }

  public float fractionOfViewWidth(float fraction)
  {
    return getView().floatFractionOfWidth(fraction);
  }

  protected float toViewScale(float cells) {
    return getView().cellsToPixels(cells);
  }

  protected float fractionOfViewHeight(float fraction) {
    return getView().floatFractionOfHeight(fraction);
  }

  protected float toViewX(double fraction)
  {
    return fractionOfViewWidth((float)fraction);
  }

  protected float toViewY(double fraction) {
    return fractionOfViewHeight((float)fraction);
  }

  protected void unionBounds(RectF rect) {
    rect.union(this.bounds);
    for (int i = -1 + size(); i >= 0; i--)
      get(i).unionBounds(rect);
  }

  public final void translateBy(float dx, float dy) {
    // Skips zero moves and rejects infinite or NaN deltas, which arise while a node still has its
    // default infinite bounds, so such a node stays put.
    if (((dx == 0.0F) && (dy == 0.0F)) || (Float.isInfinite(dx)) || (Float.isInfinite(dy)) || (Float.isNaN(dx)) || (Float.isNaN(dy)))
      return;
    translateTree(dx, dy);
  }

  public final void translateExact(double dx, double dy) {
    translateBy((float)dx, (float)dy);
  }

  public void writePrefs(SharedPreferences.Editor editor)
  {
  }

  public int onTouchMode(MotionEvent event) {
    return 2;
  }

  protected void onTouch(MotionEvent event) {
    // Only a down action starts a touch; up and cancel fall out of the switch to endTouch, and
    // every other action returns early.
    switch (event.getAction()) {
    default:
      return;
    case MotionEvent.ACTION_DOWN:
      beginTouch();
      return;
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
    }
    endTouch();
  }
}
