/*
 * Fine-tunes one epicycloid parameter at a time from a single slider, with the mode field set by
 * the other handles choosing which one. After every change, tap or drag, the handles are updated,
 * the path rebuilt and the view redrawn, except in position mode while dragging. Rotations and
 * degree step are held at 1 or more on both paths.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.LineSlider;

/**
 * Slider that nudges whichever scene parameter owner.mode selects: dragging adds the cube of the
 * drag delta, and a tap rounds the value.
 */
class ParamNudgeTool extends LineSlider {
  EpicycloidScene owner;

  ParamNudgeTool(EpicycloidScene scene, SceneView sceneView, double min, double max, double l, double r) {
    super(sceneView, min, max, l, r);
    owner = scene;
  }

  // owner.mode: 0 position, 1 major radius, 2 minor radius, 3 offset, 4 rotations, 5 degree step
  @Override
  public void onTap() {
    // Math.rint rounds half to even, so an offset of 2.5 becomes 2 and 3.5 becomes 4.
    switch (owner.mode) {
    case 3:
      owner.offset = Math.rint(owner.offset);
      getSceneView().showFormattedToast(R.string.cycy_offset, owner.offset);
      break;
    case 1:
      owner.radius = Math.rint(owner.radius);
      getSceneView().showFormattedToast(R.string.cycy_rmajor, owner.radius);
      break;
    case 2:
      owner.loopRadius = Math.rint(owner.loopRadius);
      getSceneView().showFormattedToast(R.string.cycy_rminor, owner.loopRadius);
      break;
    case 0:
      // In position mode a tap randomizes the radius instead of rounding anything.
      owner.randomizeRadius();
      break;
    case 4:
      owner.rotations = Math.rint(owner.rotations);
      // A rounded count of 0 or less becomes 1, e.g. 0.4 rounds to 0 and is then set to 1.
      if (owner.rotations <= 0) {
        owner.rotations = 1;
      }
      getSceneView().showFormattedToast(R.string.cycy_rotations, owner.rotations);
      break;
    case 5:
      owner.degreeStep = Math.rint(owner.degreeStep);
      if (owner.degreeStep < 1) {
        owner.degreeStep = 1;
      }
      getSceneView().showFormattedToast(R.string.cycy_degreestep, owner.degreeStep);
      break;
    }
    // Runs for every mode, including values the switch does not match.
    owner.updateHandles();
    owner.rebuildPath();
    invalidate();
  }

  @Override
  public void onValueChanged(double delta) {
    // scale the delta cubically
    delta = delta * delta * delta;

    // Cubing keeps direction but damps small moves and speeds up large ones: deltas 0.5, 2 and -2
    // become 0.125, 8 and -8.
    switch (owner.mode) {
      case 3:
        owner.offset += delta;
        getSceneView().showFormattedToast(R.string.cycy_offset, owner.offset);
        break;
      case 1:
        owner.radius += delta;
        getSceneView().showFormattedToast(R.string.cycy_rmajor, owner.radius);
        break;
      case 2:
        owner.loopRadius += delta;
        getSceneView().showFormattedToast(R.string.cycy_rminor, owner.loopRadius);
        break;
      case 0:
        // Position mode has no value to nudge, so it only shows the error toast and returns before
        // the rebuild.
        getSceneView().showFormattedToast(R.string.cycy_nudge_error_novar, owner.degreeStep);
        return;
      case 4:
        owner.rotations += delta;
        // The floor resets to 1 rather than to the old value: rotations 1.2 nudged by -1.5 reach
        // -0.3 and become 1. Values stay fractional until a tap rounds them.
        if (owner.rotations <= 0) {
          owner.rotations = 1;
        }
        getSceneView().showFormattedToast(R.string.cycy_rotations, owner.rotations);
        break;
      case 5:
        owner.degreeStep += delta;
        if (owner.degreeStep < 1) {
          owner.degreeStep = 1;
        }
        getSceneView().showFormattedToast(R.string.cycy_degreestep, owner.degreeStep);
        break;
    }
    owner.updateHandles();
    owner.rebuildPath();
    invalidate();
  }

}
