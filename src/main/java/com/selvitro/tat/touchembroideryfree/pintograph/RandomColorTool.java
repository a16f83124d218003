/*
 * Handle that both moves and recolours the epicycloid scene: dragging selects mode 0 and moves the
 * scene to the finger, refreshing handles, matrix and path, while a tap shorter than 180 ms picks
 * a random path colour.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

import java.util.Random;

class RandomColorTool extends IconTextButton {
  EpicycloidScene owner;

  RandomColorTool(EpicycloidScene scene, SceneView sv, int x, int y, int icon) {
    super(sv, x, y, icon);
    owner = scene;
  }

  @Override
  public int onTouchMode(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_MOVE:
        owner.mode = 0;
        owner.moveTo(event.getX(), event.getY());
        owner.updateHandles();
        owner.updateMatrix();
        owner.rebuildPath();
        break;
      case MotionEvent.ACTION_UP:
        // only a short tap picks a random color
        if ((event.getEventTime() - event.getDownTime()) >= 180)
          return 0;
        Random r = new Random();
        // nextInt gives an RGB value below 0xFFFFFF and the OR sets the alpha byte, so the colour
        // is always opaque.
        owner.pathPaint.setColor(r.nextInt(16777215) | 0xff000000);
        break;
      default:
        // Down and other actions return without a redraw.
        return 0;
    }
    invalidate();
    return 0;
  }

}
