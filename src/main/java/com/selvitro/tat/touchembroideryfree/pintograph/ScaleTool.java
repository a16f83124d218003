package com.selvitro.tat.touchembroideryfree.pintograph;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.path.lines.LineBuilder;
import com.selvitro.tat.touchembroideryfree.path.lines.LinePath;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

/**
 * Button that scales by dragging away from its center. Subclasses receive the squared factor
 * through applyScale.
 */
public abstract class ScaleTool extends IconTextButton {

  protected abstract void applyScale(float size);

  private float[] guideLines;

  private final Paint paint;

  public ScaleTool(SceneView p, int ofsX, int ofsY) {
    super(p, R.drawable.ic_square, ofsX, ofsY);
    paint = new Paint();
    paint.setColor(Color.RED);
    paint.setStrokeWidth(10f);
  }

  // the scale as of the start of the touch
  private float startScale = 1f;
  // offset from the center to the top left corner of the base square, per axis
  private final double baseLength = toViewScale(5);
  // the scale as of the last event
  private float currentScale = 1f;

  @Override
  public int onTouchMode(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        currentScale = startScale;
        break;
      case MotionEvent.ACTION_MOVE:
        double poffs = event.getX() - getCenterX();
        double voffs = event.getY() - getCenterY();
        // The larger of the two axis offsets is used, so the guide stays square. A drag up or left
        // gives a negative delta and shrinks the scale; past the base corner it is ignored.
        double delta = Math.max(poffs, voffs);
        // Example: baseLength 10, startScale 2 and delta 20 give (20 + 20) / 20 = 2, and
        // multiplying by startScale gives 4.
        double factor = (baseLength * startScale + delta) / (baseLength * startScale);
        if (factor <= 0) {
          break;
        }
        currentScale = (float) factor;
        currentScale *= startScale;
        LineBuilder lp = new LineBuilder();
        LinePath tp = new LinePath(lp);
        // outline the square from the base corner to the dragged extent
        tp.addRectangle(getCenterX() - baseLength * startScale,
            getCenterY() - baseLength * startScale,
            getCenterX() + delta, getCenterY() + delta);
        guideLines = lp.getLines();
        // applyScale receives the square of the linear factor: 4 is passed as 16.
        applyScale(currentScale * currentScale);
        invalidate();
        break;
      case MotionEvent.ACTION_UP:
        guideLines = null;
        // The release scale becomes the base for the next drag.
        startScale = currentScale;
        // a short tap resets the scale
        if ((event.getEventTime() - event.getDownTime()) < 180) {
          applyScale(1f);
          startScale = 1f;
          currentScale = 1f;
          invalidate();
        }
        break;
    }
    // The toast is shown for every action, not only moves.
    getSceneView().showFormattedToast(R.string.scale_current, currentScale);
    return 0;
  }

  @Override
  public void onDraw(Canvas c) {
    super.onDraw(c);
    if (guideLines != null) {
      c.drawLines(guideLines, paint);
    }
  }

}
