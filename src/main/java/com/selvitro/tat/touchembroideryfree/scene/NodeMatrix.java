/*
 * Pairs a scene node with a graphics matrix; both references are set once in the constructor and
 * never reassigned.
 */
package com.selvitro.tat.touchembroideryfree.scene;

import android.graphics.Matrix;

class NodeMatrix
{
  public final Matrix matrix;
  public final SceneNode node;

  NodeMatrix(SceneNode paramSceneNode, Matrix paramMatrix)
  {
    this.matrix = paramMatrix;
    this.node = paramSceneNode;
  }
}
