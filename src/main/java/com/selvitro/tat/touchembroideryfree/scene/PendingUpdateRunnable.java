/*
 * Clears the view's running flag, then restarts the runner only if pendingAdds still holds queued
 * work.
 */
package com.selvitro.tat.touchembroideryfree.scene;

class PendingUpdateRunnable implements Runnable {
  final SceneView view;

  PendingUpdateRunnable(SceneView view) {
    this.view = view;
  }

  @Override
  public void run() {
    // Restart the queue.
    view.running = false;
    if (!view.pendingAdds.isEmpty()) {
      view.startRunner();
    }
  }
}
