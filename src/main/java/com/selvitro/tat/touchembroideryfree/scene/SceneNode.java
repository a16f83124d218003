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
 * Each node is its own child list. The list mutators are overridden so that every insert and
 * remove also keeps parent links, layout and view notifications in step.
 */
public class SceneNode extends ArrayList<SceneNode> implements Animation
{
  public static final int KIND_NODE = 1;

  static final int LAYOUT_ALIGN_MASK = 15;
  public static final int LAYOUT_CENTERS = 32;
  public static final int LAYOUT_FLOW = 256;
  static final int LAYOUT_NONE = 16;
  static final int LAYOUT_STACK = 64;
  protected SceneNode parent;
  private final RectF bounds;
  private int flags = 0;
  private Matrix matrix;
  protected final SceneView view;

  public SceneNode(SceneView view) {
    // Inverted infinite bounds make an empty rect. RectF.union then takes the tree extent from the
    // children alone.
    this(view, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
  }

  public SceneNode(SceneView paramSceneView, float paramFloat1, float paramFloat2) {
    // Zero-size bounds at the given point.
    this(paramSceneView, paramFloat1, paramFloat2, paramFloat1, paramFloat2);
  }

  public SceneNode(SceneView paramSceneView, float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4) {
    this.view = paramSceneView;
    this.bounds = new RectF(paramFloat1, paramFloat2, paramFloat3, paramFloat4);
    this.matrix = null;
  }

  public SceneNode(SceneView paramSceneView, boolean paramBoolean) {
    // Infinite bounds plus LAYOUT_NONE mean translateTree never moves this node or its subtree.
    this(paramSceneView, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY);
    setLayoutFlags(LAYOUT_NONE);
  }

  /**
   * Shifts the children, not this node, so that the tree's center lands on this node's left/top.
   * Example: left 0 with tree center 50 moves every child by -50.
   */
  private void recenter() {
    RectF localRectF1 = getTreeBounds();
    RectF localRectF2 = this.bounds;
    float f1 = localRectF2.left;
    float f2 = localRectF2.top;
    float f3 = f1 - localRectF1.centerX();
    float f4 = f2 - localRectF1.centerY();
    if ((f3 != 0.0F) || (f4 != 0.0F))
      for (int i = -1 + size(); i >= 0; i--)
        get(i).translateTree(f3, f4);
  }

  private void moveToCell(float paramFloat1, float paramFloat2, int paramInt1, int paramInt2)
  {
    // Example: a cell size of 20 and column 3 gives an x of 60 past the base.
    double d = getView().getCellDim();
    moveTo(paramFloat1 + paramInt1 * (float)d, paramFloat2 + paramInt2 * (float)d);
  }

  private void insertChildAt(int paramInt1, SceneNode paramSceneNode, int paramInt2) {
    if (paramSceneNode == null)
      throw new NullPointerException("Attempted to add null tree.");
    // The layout reference is always the last child before insertion, even when inserting
    // mid-list.
    SceneNode localSceneNode = null;
    if (!isEmpty())
      localSceneNode = get(-1 + size());
    // Any out-of-range index, including -1, appends.
    if ((paramInt1 >= 0) && (paramInt1 < size()))
      super.add(paramInt1, paramSceneNode);
    else
      super.add(paramSceneNode);
    // The parent must be set before layout, because offsetBounds reports moves to the parent.
    paramSceneNode.parent = this;
    layoutChild(paramSceneNode, localSceneNode, paramInt2);
    paramSceneNode.onParentSet(this);
    onChildInserted(paramSceneNode);
    getView().notifyWidgetFlags(8388864);
  }

  private void layoutChild(SceneNode paramSceneNode1, SceneNode paramSceneNode2, int paramInt)
  {
    if ((paramInt & LAYOUT_NONE) != 0)
      return;
    float f1;
    // Bit 0x200 removes the default 10-unit gap between siblings.
    if ((paramInt & 0x200) != 0)
      f1 = 0.0F;
    else
      f1 = 10.0F;
    // no placement mode bit set: offset the child by this node's origin
    if ((paramInt & 0x3f0) == 0)
    {
      RectF localRectF = this.bounds;
      paramSceneNode1.translateBy(localRectF.left, localRectF.top);
      return;
    }
    place:
    {
      // With a previous sibling, the child is placed as follows. STACK puts it beside the sibling
      // with tops aligned. 0x80 alone puts it below the sibling with lefts aligned. FLOW with zero
      // align bits goes beside, or with 0x80 below, wrapping when this node's size is exceeded.
      // FLOW with any align bit leaves it unmoved.
      if (paramSceneNode2 != null)
      {
        below:
        {
          if ((paramInt & LAYOUT_FLOW) != 0)
          {
            int i = paramInt & LAYOUT_ALIGN_MASK;
            if ((paramInt & 0x80) != 0)
            {
              if (i == 0)
              {
                if (getHeight() >= paramSceneNode2.bounds.bottom - this.bounds.top + paramSceneNode1.getHeight())
                  break below;
                // no room below the previous child: start next to it at this node's top
                paramSceneNode1.translateBy(paramSceneNode2.bounds.right - paramSceneNode1.bounds.left + f1, this.bounds.top - paramSceneNode1.bounds.top);
              }
              break place;
            }
            if (i != 0)
              break place;
            // Fits: fall through to the beside placement below.
            if (!(getWidth() >= paramSceneNode2.bounds.right - this.bounds.left + paramSceneNode1.getWidth()))
            {
              // no room beside the previous child: start a new row at this node's left
              paramSceneNode1.translateBy(this.bounds.left - paramSceneNode1.bounds.left, paramSceneNode2.bounds.bottom - paramSceneNode1.bounds.top + f1);
              break place;
            }
          }
          else if ((paramInt & LAYOUT_STACK) == 0)
          {
            if ((paramInt & 0x80) != 0)
              break below;
            break place;
          }
          paramSceneNode1.translateBy(paramSceneNode2.bounds.right - paramSceneNode1.bounds.left + f1, paramSceneNode2.bounds.top - paramSceneNode1.bounds.top);
          break place;
        }
        paramSceneNode1.translateBy(paramSceneNode2.bounds.left - paramSceneNode1.bounds.left, paramSceneNode2.bounds.bottom - paramSceneNode1.bounds.top + f1);
      }
      else
      {
        // The first child goes to this node's top-left corner.
        paramSceneNode1.translateBy(this.bounds.left - paramSceneNode1.getLeft(), this.bounds.top - paramSceneNode1.getTop());
      }
    }
    // This runs after any placement, including the case where the child was left in place.
    if ((paramInt & LAYOUT_CENTERS) != 0)
      recenter();
  }

  private void setFlags(int paramInt1, int paramInt2) {
    // Clears the masked bits, then copies only the masked bits of the new value. Bits outside the
    // mask are never touched.
    this.flags &= (paramInt1 ^ 0xFFFFFFFF);
    this.flags = (paramInt2 & paramInt1 | this.flags);
  }

  private void onPrefsLoaded(SharedPreferences paramSharedPreferences)
  {
  }

  private SceneNode replaceChildAt(int paramInt, SceneNode paramSceneNode) {
    // Unlike insertion, no layout runs, so the new child keeps its current position.
    SceneNode localSceneNode = super.set(paramInt, paramSceneNode);
    if (localSceneNode != null && !contains(localSceneNode)) {
      localSceneNode.parent = null;
      localSceneNode.onParentCleared(this);
    }
    paramSceneNode.parent = this;
    paramSceneNode.onParentSet(this);
    onChildDetached(localSceneNode);
    getView().notifyWidgetFlags(8388864);
    return localSceneNode;
  }

  private void removeChildAt(int paramInt) {
    // Read the child first, because the super.remove call drops it from the list.
    SceneNode localSceneNode = get(paramInt);
    super.remove(paramInt);
    localSceneNode.parent = null;
    localSceneNode.onParentCleared(this);
    onChildDetached(localSceneNode);
    getView().notifyWidgetFlags(8388864);
  }

  private void translateTree(float paramFloat1, float paramFloat2) {
    // A LAYOUT_NONE node pins its whole subtree: children are not visited either.
    if ((this.flags & LAYOUT_NONE) != 0)
      return;
    offsetBounds(paramFloat1, paramFloat2);
    for (int i = -1 + size(); i >= 0; i--)
      get(i).translateTree(paramFloat1, paramFloat2);
  }

  private void offsetBounds(float paramFloat1, float paramFloat2) {
    RectF localRectF = this.bounds;
    localRectF.left = (paramFloat1 + localRectF.left);
    localRectF.top = (paramFloat2 + localRectF.top);
    localRectF.right = (paramFloat1 + localRectF.right);
    localRectF.bottom = (paramFloat2 + localRectF.bottom);
    if (this.parent != null)
      this.parent.onChildMoved(this);
  }

  private void onChildInserted(SceneNode paramSceneNode)
  {
  }

  private void onChildMoved(SceneNode paramSceneNode)
  {
  }

  private void onChildDetached(SceneNode paramSceneNode)
  {
  }

  /**
   * Dirties this node's own bounds and every descendant's bounds, not the union.
   */
  public void markTreeDirty() {
    RectF localRectF = this.bounds;
    getView().addDirtyRect(localRectF.left, localRectF.top, localRectF.right, localRectF.bottom);
    for (int i = -1 + size(); i >= 0; i--)
      get(i).markTreeDirty();
  }

  public void add(int paramInt, SceneNode paramSceneNode)
  {
    addChildAt(paramInt, paramSceneNode);
  }

  public boolean add(SceneNode paramSceneNode) {
    addChild(paramSceneNode);
    return true;
  }

  public boolean addAll(int paramInt, Collection<? extends SceneNode> paramCollection) {
    Iterator localIterator = paramCollection.iterator();
    while (localIterator.hasNext()) {
      SceneNode localSceneNode = (SceneNode)localIterator.next();
      // The index advances so the collection's order is kept. Each child is laid out against
      // whichever child is last at that moment.
      addChildAt(paramInt, localSceneNode);
      paramInt++;
    }
    return true;
  }

  public boolean addAll(Collection<? extends SceneNode> paramCollection)
  {
    Iterator localIterator = paramCollection.iterator();
    while (localIterator.hasNext())
      addChild((SceneNode)localIterator.next());
    return true;
  }

  public void addChild(SceneNode paramSceneNode)
  {
    addChildAt(-1, paramSceneNode);
  }

  public void addChildAt(int paramInt, SceneNode paramSceneNode)
  {
    insertChildAt(paramInt, paramSceneNode, this.flags);
  }

  public void addChildWithLayout(SceneNode paramSceneNode, int paramInt) {
    insertChildAt(-1, paramSceneNode, paramInt);
  }

  public void beginTouch() {
    getView().addTask(this);
  }

  public boolean containsPoint(float paramFloat1, float paramFloat2)
  {
    return this.bounds.contains(paramFloat1, paramFloat2);
  }

  public void endTouch() {
    getView().scheduleTask(this);
  }

  protected final void centerAt(double paramDouble1, double paramDouble2)
  {
    centerAt((float)paramDouble1, (float)paramDouble2);
  }

  public final void centerAt(float paramFloat1, float paramFloat2) {
    RectF localRectF = getTreeBounds();
    translateBy(paramFloat1 - localRectF.centerX(), paramFloat2 - localRectF.centerY());
  }

  @Override
  public void clear() {
    clearChildren();
  }

  public final void clearChildren() {
    // Iterates from the end so indices stay valid. super.remove skips the overridden remove, so
    // one notification covers the whole clear.
    for (int i = -1 + size(); i >= 0; i--) {
      SceneNode localSceneNode = get(i);
      if (localSceneNode != null) {
        localSceneNode.parent = null;
        super.remove(i);
        localSceneNode.onParentCleared(this);
        onChildDetached(localSceneNode);
      }
    }
    // Drops any null entries that the loop skipped.
    super.clear();
    getView().notifyWidgetFlags(8388864);
  }

  public final void draw(Canvas paramCanvas)
  {
    // restoreToCount undoes both the concat and anything onDraw leaves saved. Children draw inside
    // this save, so their matrices compose with this one.
    int i = paramCanvas.getSaveCount();
    paramCanvas.save();
    Matrix localMatrix = getMatrix();
    if (localMatrix != null)
      paramCanvas.concat(localMatrix);
    // Only this node's own drawing holds the view lock. Each child takes it again in its own draw
    // call.
    synchronized (getView())
    {
      onDraw(paramCanvas);
    }
    for (int j = -1 + size(); j >= 0; j--)
      get(j).draw(paramCanvas);
    paramCanvas.restoreToCount(i);
  }

  public boolean equals(Object paramObject)
  {
    // Identity equality replaces ArrayList's element-wise equality. Without it, indexOf and
    // remove(Object) could match a different node with equal children, such as any two empty
    // nodes.
    return this == paramObject;
  }

  protected float getBottom() {
    return this.bounds.bottom;
  }

  protected final float getCenterX() {
    RectF localRectF = this.bounds;
    return (localRectF.left + localRectF.right) / 2.0F;
  }

  protected final float getCenterY() {
    RectF localRectF = this.bounds;
    return (localRectF.top + localRectF.bottom) / 2.0F;
  }

  protected float getHeight() {
    RectF localRectF = this.bounds;
    return localRectF.bottom - localRectF.top;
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
    // Work on a copy so that this node's own bounds are not widened.
    RectF localRectF = new RectF(this.bounds);
    unionBounds(localRectF);
    return localRectF;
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
    RectF localRectF = this.bounds;
    return localRectF.right - localRectF.left;
  }

  public boolean hasParent()
  {
    return this.parent != null;
  }

  public void invalidate() {
    getView().markAllDirty();
  }

  protected void inset(float paramFloat)
  {
    RectF localRectF = this.bounds;
    // A positive amount shrinks each side. Example: 0,0,100,100 inset by 10 gives 10,10,90,90. A
    // negative amount grows the bounds.
    setBounds(paramFloat + localRectF.left, paramFloat + localRectF.top, this.bounds.right - paramFloat, this.bounds.bottom - paramFloat);
  }

  public final boolean hasSelectedItem() {
    for (int i = -1 + size(); i >= 0; i--) {
      if (get(i).hasSelectedItem()) {
        return true;
      }
    }
    // True if this node or any descendant reports a hit.
    return hasOwnHit();
  }

  protected boolean hasOwnHit() {
    return false;
  }

  public final void loadPrefs(SharedPreferences paramSharedPreferences)
  {
    // Own prefs are read before the children's. onPrefsLoaded runs only after the whole subtree
    // has loaded.
    readPrefs(paramSharedPreferences);
    for (int i = -1 + size(); i >= 0; i--)
      get(i).loadPrefs(paramSharedPreferences);
    onPrefsLoaded(paramSharedPreferences);
  }

  public void markPoint(float paramFloat1, float paramFloat2) {
    getView().addDirtyRect(paramFloat1, paramFloat2, paramFloat1, paramFloat2);
  }

  protected void markPoint(float paramFloat1, float paramFloat2, float paramFloat3)
  {
    getView().addDirtyRect(paramFloat1 - paramFloat3, paramFloat2 - paramFloat3, paramFloat1 + paramFloat3, paramFloat2 + paramFloat3);
  }

  public final void moveTo(float paramFloat1, float paramFloat2) {
    RectF localRectF = this.bounds;
    translateBy(paramFloat1 - localRectF.left, paramFloat2 - localRectF.top);
  }

  public void moveToExact(double paramDouble1, double paramDouble2) {
    moveTo((float)paramDouble1, (float)paramDouble2);
  }

  public void onChildRemoved(SceneNode paramSceneNode)
  {
  }

  public void onDraw(Canvas paramCanvas)
  {
  }

  public void onModeChanged(int paramInt)
  {
  }

  public void onParentCleared(SceneNode paramSceneNode)
  {
  }

  public void onParentSet(SceneNode paramSceneNode)
  {
  }

  protected void onProperty(String paramString, Object paramObject)
  {
  }

  public final void placeAtCell(int paramInt1, int paramInt2) {
    moveToCell(0.0F, 0.0F, paramInt1, paramInt2);
  }

  public void readPrefs(SharedPreferences paramSharedPreferences)
  {
  }

  public void removeFromParent() {
    if (this.parent != null)
      this.parent.remove(this);
  }

  public SceneNode remove(int paramInt)
  {
    SceneNode localSceneNode = super.get(paramInt);
    removeChildAt(paramInt);
    return localSceneNode;
  }

  public boolean remove(Object paramObject) {
    int i = super.indexOf(paramObject);
    if (i == -1)
      return false;
    removeChildAt(i);
    return true;
  }

  public final void removeChild(SceneNode paramSceneNode)
  {
    // A null child is ignored.
    if (paramSceneNode == null) {
      return;
    }
    super.remove(paramSceneNode);
    paramSceneNode.parent = null;
    paramSceneNode.onParentCleared(this);
    onChildDetached(paramSceneNode);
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

  public final void savePrefs(SharedPreferences.Editor paramEditor) {
    writePrefs(paramEditor);
    for (int i = -1 + size(); i >= 0; i--)
      get(i).savePrefs(paramEditor);
  }

  public void setLayoutFlags(int paramInt)
  {
    // 1023 covers bits 0–9: the align nibble, NONE, CENTERS, STACK, 0x80, FLOW and 0x200.
    setFlags(1023, paramInt);
  }

  public final void setMode(int paramInt) {
    onModeChanged(paramInt);
    for (int i = -1 + size(); i >= 0; i--)
      get(i).setMode(paramInt);
  }

  protected final void setBounds(float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4)
  {
    this.bounds.set(paramFloat1, paramFloat2, paramFloat3, paramFloat4);
  }

  protected final void setBounds(RectF paramRectF) {
    this.bounds.set(paramRectF);
  }

  public void setMatrix(Matrix paramMatrix) {
    this.matrix = paramMatrix;
  }

  public void setProperty(String paramString, Object paramObject) {
    onProperty(paramString, paramObject);
    for (int i = -1 + size(); i >= 0; i--)
      get(i).setProperty(paramString, paramObject);
  }

  protected void markDirty(float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4) {
    getView().addDirtyRect(paramFloat1, paramFloat2, paramFloat3, paramFloat4);
  }

  protected void markDirty(RectF paramRectF)
  {
    getView().addDirtyRect(paramRectF.left, paramRectF.top, paramRectF.right, paramRectF.bottom);
  }

  public SceneNode set(int paramInt, SceneNode paramSceneNode) {
    return replaceChildAt(paramInt, paramSceneNode);
  }

  public float fractionOfViewWidth(float paramFloat)
  {
    return getView().floatFractionOfWidth(paramFloat);
  }

  protected float toViewScale(float paramFloat) {
    return getView().cellsToPixels(paramFloat);
  }

  protected float fractionOfViewHeight(float paramFloat) {
    return getView().floatFractionOfHeight(paramFloat);
  }

  protected float toViewX(double paramDouble)
  {
    return fractionOfViewWidth((float)paramDouble);
  }

  protected float toViewY(double paramDouble) {
    return fractionOfViewHeight((float)paramDouble);
  }

  protected void unionBounds(RectF paramRectF) {
    paramRectF.union(this.bounds);
    for (int i = -1 + size(); i >= 0; i--)
      get(i).unionBounds(paramRectF);
  }

  public final void translateBy(float paramFloat1, float paramFloat2) {
    // Zero, infinite and NaN deltas are dropped. For example, moveTo on a node with infinite
    // bounds yields an infinite delta and does nothing.
    if (((paramFloat1 == 0.0F) && (paramFloat2 == 0.0F)) || (Float.isInfinite(paramFloat1)) || (Float.isInfinite(paramFloat2)) || (Float.isNaN(paramFloat1)) || (Float.isNaN(paramFloat2)))
      return;
    translateTree(paramFloat1, paramFloat2);
  }

  public final void translateExact(double paramDouble1, double paramDouble2) {
    translateBy((float)paramDouble1, (float)paramDouble2);
  }

  public void writePrefs(SharedPreferences.Editor paramEditor)
  {
  }

  public int onTouchMode(MotionEvent paramMotionEvent) {
    return 2;
  }

  protected void onTouch(MotionEvent paramMotionEvent) {
    // DOWN (0) starts the task, and UP (1) or CANCEL (3) schedules it. All other actions are
    // ignored.
    switch (paramMotionEvent.getAction()) {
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
