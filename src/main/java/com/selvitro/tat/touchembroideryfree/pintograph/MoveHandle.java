/*
 * Movable scene node drawn as a blue oval at the view centre, carrying a hand icon whose handler
 * zooms the view and toggles extra widgets. Both the oval and the hit area come from bounds3,
 * which covers the node and its children, so updateBounds3 must run after the node moves or its
 * children change. The position round-trips as text: getPath writes an l token with left and top,
 * and setPath feeds such text through PathParser to PathLoadListener, which moves the node back.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.parser.PathParser;

public class MoveHandle
  extends SceneNode
  implements PathParser.PathHost
{
  private final Paint paint = new Paint();
  /**
   * Null until the constructor's first call to updateBounds3; containsPoint and onDraw both rely
   * on it being set.
   */
  private RectF bounds3;
  /**
   * Both widget fields are null while the extra widgets are hidden, and HandModeTouch sets them
   * together on odd tap counts.
   */
  SceneNode doneWidget;
  SceneNode modeWidget;
  /**
   * Set while the hand icon is held down; onDraw then also draws the half-scale outline of the
   * view.
   */
  boolean pressed = false;
  int toggleCount = 0;
  
  private MoveHandle(SceneView paramSceneView)
  {
    super(paramSceneView, paramSceneView.getCenterX(), paramSceneView.getCenterY());
    this.paint.setColor(Color.BLUE);
    addChild(new HandModeTouch(this, paramSceneView, R.drawable.ic_hand));
    updateBounds3();
  }
  
  public static MoveHandle create(SceneView paramSceneView)
  {
    return new MoveHandle(paramSceneView);
  }
  
  @Override
  public boolean containsPoint(float paramFloat1, float paramFloat2)
  {
    return this.bounds3.contains(paramFloat1, paramFloat2);
  }
  
  @Override
  public int getKind()
  {
    return 3;
  }
  
  @Override
  public String getPath()
  {
    return "l" + getLeft() + " " + getTop();
  }
  
  @Override
  public String getTypeName()
  {
    return "move";
  }
  
  @Override
  public void onDraw(Canvas paramCanvas)
  {
    paramCanvas.drawOval(this.bounds3, this.paint);
    if (this.pressed)
    {
      // outline of the visible area at the zoomed-out scale
      paramCanvas.save();
      paramCanvas.scale(0.5F, 0.5F, getView().getCenterX(), getView().getCenterY());
      RectF localRectF = getSceneView().viewBounds;
      paramCanvas.drawLine(localRectF.left, localRectF.top, localRectF.right, localRectF.top, this.paint);
      paramCanvas.drawLine(localRectF.right, localRectF.top, localRectF.right, localRectF.bottom, this.paint);
      paramCanvas.drawLine(localRectF.right, localRectF.bottom, localRectF.left, localRectF.bottom, this.paint);
      paramCanvas.drawLine(localRectF.left, localRectF.bottom, localRectF.left, localRectF.top, this.paint);
      paramCanvas.restore();
    }
  }
  
  @Override
  public void onModeChanged(int paramInt)
  {
    super.onModeChanged(paramInt);
    // Only mode 65792 refreshes bounds3 and passes it to markDirty.
    if (paramInt == 65792)
    {
      updateBounds3();
      markDirty(this.bounds3);
    }
  }
  
  @Override
  public void setPath(String paramString)
  {
    new PathParser("l").parse(paramString, new PathLoadListener(this));
  }
  
  final void updateBounds3()
  {
    markTreeDirty();
    if (this.bounds3 == null) {
      this.bounds3 = new RectF();
    }
    this.bounds3.set(getLeft(), getTop(), getRight(), getBottom());
    unionBounds(this.bounds3);
    // When toViewScale keeps the sign, f is negative, and RectF.inset with a negative amount grows
    // the rectangle on every side, so the hit area reaches a little past the node.
    float f = toViewScale(-0.5F);
    this.bounds3.inset(f, f);
    markTreeDirty();
  }
}
