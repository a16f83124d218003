/*
 * Touch handler of the MoveHandle's hand icon. Every event first goes to the view's gesture
 * handling. Pressing zooms the view out by half around its current centre and sets the owner's
 * pressed flag, so MoveHandle draws the outline of the visible area. A quick release alternately
 * adds and removes a done button and a move tool on the owner. On every release, and whenever the
 * gesture result is 1 or 3, the zoom is reversed and pressed is cleared.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class HandModeTouch
  extends IconTextButton
{
  final MoveHandle owner;

  HandModeTouch(MoveHandle paramMoveHandle, SceneView paramSceneView, int paramInt)
  {
    super(paramSceneView, paramInt);
    this.owner = paramMoveHandle;
  }
  
  @Override
  public int onTouchMode(MotionEvent paramMotionEvent)
  {
    // This gesture result is returned as it is, except on a release, which forces it to 1.
    int i = getView().handleGesture(paramMotionEvent);
    int action = paramMotionEvent.getAction();
    if (action == 0)
    {
      // zoom out while the hand is held down
      this.owner.pressed = true;
      // The scene point at the view centre is read before zooming and centred on again afterwards,
      // so the zoom stays anchored on that point.
      float f3 = getView().getViewCenterInSceneX();
      float f4 = getView().getViewCenterInSceneY();
      getView().zoomBy(0.5F);
      getView().centerOn(f3, f4);
    }
    else if (action == 1)
    {
      this.owner.pressed = false;
      if (getView().getTouchTracker().isPrimaryWithinTapTimeout())
      {
        // every second tap removes the widgets shown by the tap before
        MoveHandle localMoveHandle = this.owner;
        localMoveHandle.toggleCount = (1 + localMoveHandle.toggleCount);
        if (this.owner.toggleCount % 2 == 0)
        {
          if (this.owner.doneWidget != null)
          {
            this.owner.removeChild(this.owner.doneWidget);
            this.owner.removeChild(this.owner.modeWidget);
            this.owner.doneWidget = null;
            this.owner.modeWidget = null;
            this.owner.updateBounds3();
          }
        }
        else
        {
          // toggleCount is now odd; both new widgets are stored on the owner so that the next,
          // even tap can remove them.
          this.owner.doneWidget = new ApplyButton(this, this.view, R.drawable.ic_done, 0, 2);
          this.owner.modeWidget = new MoveTool(this.view, 0, 1);
          this.owner.addChild(this.owner.doneWidget);
          this.owner.addChild(this.owner.modeWidget);
          this.owner.updateBounds3();
        }
      }
      i = 1;
    }
    if ((i == 3) || (i == 1))
    {
      // restore the zoom applied on touch down
      float f1 = getView().getViewCenterInSceneX();
      float f2 = getView().getViewCenterInSceneY();
      getView().zoomBy(2.0F);
      getView().centerOn(f1, f2);
      this.owner.pressed = false;
    }
    invalidate();
    return i;
  }
}
