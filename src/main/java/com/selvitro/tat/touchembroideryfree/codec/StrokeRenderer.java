package com.selvitro.tat.touchembroideryfree.codec;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import b.a.a.A;
import b.a.a.na;
import b.a.a.ua;
import b.a.a.y;

import com.selvitro.tat.touchembroideryfree.path.PointSeries;

import java.util.ArrayList;

/**
 * Splits a pattern into one stroke list per thread run and renders them scaled to fit a square
 * bitmap.
 */
public class StrokeRenderer
{
  /**
   * Line segments drawn with one paint
   * 
   */
  private class ColoredPath
  {
    /**
     * Coordinates between which lines have to be drawn
     */
    final PointSeries path = new PointSeries();
    /**
     * Paint that holds color information
     */
    final Paint paint = new Paint();

    /**
     * Adds a series of stitches to the line segments
     * 
     * @param stitches
     *          the stitches which need to be added
     */
    void addStitches(na stitches) {
      /* with fewer than two stitches there is no line to draw. */
        if (stitches.size() < 2) {
            return;
        }
        /* two coordinates per point: the first and last stitch are added once, all others twice */
        final int numPointsNeeded = 4 * (stitches.size() - 1);

        // For 3 stitches this is 8 coordinates: 4 points forming the segments 0-1 and 1-2.
        int previousNumberOfPoints = path.coordCount;
        /* Make sure we have enough space to fill these points */
        path.ensureCapacity(previousNumberOfPoints + numPointsNeeded);

        /* Consecutive pairs of points form the line segments passed to drawLines. */
        float xcoord = stitches.b(0);
        float ycoord = stitches.a(0);
        /* The first stitch starts the first segment. */
        path.addPoint(xcoord, ycoord);
        /* Every stitch except the first and last ends one segment and starts the next. */
        for (int i = 1, s = stitches.size() - 1; i < s; ++i) {
          xcoord = stitches.b(i);
          ycoord = stitches.a(i);
          path.addPoint(xcoord, ycoord);
          path.addPoint(xcoord, ycoord);
        }
        /* The last stitch ends the final segment. */
        xcoord = stitches.b(stitches.size() - 1);
        ycoord = stitches.a(stitches.size() - 1);
        path.addPoint(xcoord, ycoord);

        /* Update the bounds of the whole drawing. */
        if (path.getMaxX() > maxX) {
            maxX = path.getMaxX();
        }
        if (path.getMinX() < minX) {
            minX = path.getMinX();
        }
        if (path.getMaxY() > maxY) {
            maxY = path.getMaxY();
        }
        if (path.getMinY() < minY) {
            minY = path.getMinY();
        }
    }
  }
  /**
   * Holds the limits of the entire drawing to be drawn
   */
  private float minX = Float.POSITIVE_INFINITY;
  /**
   * Limits start at opposite infinities so the first merged path sets all four; they stay infinite
   * until a block with at least two stitches is added.
   */
  private float minY = Float.POSITIVE_INFINITY;
  private float maxX = Float.NEGATIVE_INFINITY;
  private float maxY = Float.NEGATIVE_INFINITY;

  /**
   * List of all separate paths to be drawn
   */
  private final ArrayList<ColoredPath> strokes = new ArrayList<ColoredPath>();

  /**
   * Parses a pattern and turns it into uniquely colored lines
   * 
   * @param pattern
   *          the pattern which needs to be parsed
   */
  public StrokeRenderer(y pattern)
  {
    // A thread change is detected by reference, so a thread that returns later starts a new
    // ColoredPath, and strokes keep stitch order.
    A currentThread = null;
    ColoredPath currentPath = null;

    for(ua stitch : pattern.b()) {
      /* Check if the thread changed.*/
      if(currentThread != stitch.a()) {
        currentPath = new ColoredPath();
        currentPath.paint.setColor(stitch.a().k());
        strokes.add(currentPath);
        currentThread = stitch.a();
      }
      // currentPath stays null only while stitch.a() has been null since the first block, so such
      // leading blocks are skipped.
      if(currentPath == null) continue;

      currentPath.addStitches(stitch.b());
    }
  }

  /**
   * Draws all the lines represented by ColoredPath objects onto a canvas
   * 
   * @param canvasToDrawOn
   *          the canvas which the lines need to be drawn onto.
   */
  private void drawStrokes(Canvas canvasToDrawOn) {

    for (ColoredPath p : strokes) {
      // Strokes are drawn in list order, so later threads paint over earlier ones.
      canvasToDrawOn.drawLines(p.path.coords, 0, p.path.coordCount, p.paint);
    }
  }

  /**
   * Renders all strokes, scaled to fit and centered, into a square bitmap
   *
   * @param outputSize
   *          the width and height of the bitmap
   * @return the rendered bitmap
   */
  public Bitmap renderBitmap(int outputSize) {
    final float width = maxX - minX;
    final float height = maxY - minY;
    // A zero extent, such as a single vertical line, is replaced by 10 so the scale below stays
    // finite.
    final float newWidth = width == 0 ? 10 : width;
    final float newHeight = height == 0 ? 10 : height;
    // Example: width 200, height 100, outputSize 400 gives min(4, 2) = 2, so the longer side fills
    // the bitmap.
    final float scale = Math.min(outputSize / newHeight,  outputSize / newWidth );
    final float centerX = minX + width / 2;
    final float centerY = minY + height / 2;

    Bitmap.Config config = Bitmap.Config.ARGB_4444;
    Bitmap toRender;
    // createBitmap throws IllegalArgumentException for a size of zero or less; a 10 by 10 bitmap
    // is used instead.
    try{ toRender = Bitmap.createBitmap(outputSize, outputSize, config);} 
    catch (IllegalArgumentException e){toRender = Bitmap.createBitmap(10, 10, config);}
    // Canvas transforms apply to drawn points in reverse call order: shift by the drawing center,
    // scale, then move to the bitmap center, so (centerX, centerY) lands mid-bitmap.
    Canvas canvasToDrawOn = new Canvas(toRender);
    /** Draw the picture so that it is in the center, assuming the canvas' center is currently at 0,0 */
    canvasToDrawOn.translate(toRender.getWidth() / 2, toRender.getHeight() / 2);
    canvasToDrawOn.scale(scale, scale);
    canvasToDrawOn.translate(-centerX , -centerY);
    
    drawStrokes(canvasToDrawOn);
    return toRender;
  }
}
