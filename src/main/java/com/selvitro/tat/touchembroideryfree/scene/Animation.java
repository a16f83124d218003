package com.selvitro.tat.touchembroideryfree.scene;

/** Interface for objects driving animation. */
public interface Animation {
  /** Called on animation start. */
  public void onStart();

  /** Called on end of animation. */
  public void onEnd();

  /** Called on cancellation of animation. */
  public void onCancel();

  /** Called before repeating the animation. */
  public void onRepeat();

  /** Called each step of the animation. */
  public void step();
}
