/*
 * Button that, on press, hands the scene's current stitches to the editor as a new node, starts an
 * empty stitch path and removes the scene from its parent. It returns 1 for the press and 2
 * otherwise.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.path.TaggedPath;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class ToggleCurveTool extends IconTextButton {
  EpicycloidScene owner;

  ToggleCurveTool(EpicycloidScene scene, SceneView sv, int icon) {
    super(sv, icon);
    owner = scene;
  }

  @Override
  public int onTouchMode(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // hand the current stitches to the output
        owner.editor.selectAll();
        // The stitch node is added while everything is selected, and the selection is cleared
        // right after.
        owner.editor.addStitchNode(owner.stitches);
        owner.editor.deselectAll();

        // start a new path
        owner.stitches = new TaggedPath();
        owner.removeFromParent();
        invalidate();
        // Move and up events return 2 and change nothing.
        return 1;
    }
    return 2;
  }

}
