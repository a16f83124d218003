/*
 * Holds a view's gesture node, matrix and listener lists in final fields. Saving writes only the
 * gesture node's preferences.
 */
package com.selvitro.tat.touchembroideryfree.scene;

import android.content.SharedPreferences;
import android.graphics.Matrix;

import java.util.ArrayList;

/** Container for scene state that can be saved to preferences. */
class SceneState {
  public final SceneNode gesture;
  public final Matrix matrix;
  public final ArrayList<SceneChangeListener> listeners;
  public final ArrayList<PageChangeListener> pageListeners;

  public SceneState(
      SceneNode gesture,
      Matrix matrix,
      ArrayList<SceneChangeListener> listeners,
      ArrayList<PageChangeListener> pageListeners) {
    this.gesture = gesture;
    this.matrix = matrix;
    this.listeners = listeners;
    this.pageListeners = pageListeners;
  }

  /**
   * The matrix and both listener lists are left out of the editor; only gesture.savePrefs writes
   * anything.
   */
  public void saveState(SharedPreferences.Editor editor) {
    gesture.savePrefs(editor);
  }
}
