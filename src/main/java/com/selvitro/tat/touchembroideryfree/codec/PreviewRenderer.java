package com.selvitro.tat.touchembroideryfree.codec;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import b.a.a.A;
import b.a.a.y;

import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;

import java.util.List;

public class PreviewRenderer
{
  /**
   * Creates a bitmap with the thread information based on the input pattern
   * @param pattern
   *          :the pattern with thread information
   * @return the composed bitmap
   */
  private static Bitmap createBitmap(y pattern) {
    List<A> threads = pattern.v();
    int numPasses = pattern.z().size();
    int outputWidth = 800;
    // Passes stack in 50 px rows from y 0, threads in 30 px rows from y 30 plus a margin. With 3
    // passes and 5 threads this gives max(150, 190) = 190; it is never below 40.
    int outputHeight = Math.max(numPasses * 50, threads.size() * 30 + 40);
    Bitmap.Config config = Bitmap.Config.ARGB_8888;
    Bitmap bitmap = Bitmap.createBitmap(outputWidth, outputHeight, config);

    Canvas canvas = new Canvas(bitmap);
    drawPreview(canvas, pattern);

    return bitmap;
  }
  
  /**
   * Creates a bitmap and draws all the thread information into that bitmap
   * @param scene
   *          :the scene which is used to retrieve thread information
   * @return the composed bitmap
   */
  public static Bitmap renderPreview(SceneManager scene) {
    y pattern = new y();
    FormatRegistry.fillPattern(scene.getView(), pattern);

    return createBitmap(pattern);
  }

  /**
   * Draws all the lines representing threads onto a canvas
   * @param canvas
   *          :the canvas on which the threads will be drawn
   * @param pattern
   *          :the pattern with thread information
   */
  public static void drawPreview(Canvas canvas, y pattern)
  {
    List<A> threads = pattern.v();
    List<A> passes = pattern.z();
    Paint paint = new Paint();
    // The paint is shared, so its color is set again before every swatch and every label.
    canvas.drawColor(Color.WHITE);
    
    int top = 0;
    int line = 0;
    for(A pass : passes)
    {
      paint.setColor(pass.k());
      int bottom = top + 50;
      canvas.drawRect(0, top, 50, bottom, paint);
      paint.setColor(Color.BLACK);
      // The drawText y value is the text baseline, so top += 25 puts the label halfway down the
      // swatch before top is reset to bottom.
      canvas.drawText(new StringBuilder()
              .append(line++).append(": ")
              .append(pass.i()).append(" ")
              .append(pass.f() != null ? pass.f()+" " : "")
              .append(pass.b() != null ? pass.b()+" " : "")
              .append(pass.c() != null ? pass.c()+" " : "")
              .append('\n')
              .toString(),
        60, top += 25, paint);
      top = bottom;
    }
    
    paint.setColor(Color.BLUE);
    canvas.drawText("Changes:\n", 300, 10, paint);
    
    // The thread list starts below the Changes heading drawn at y 10. Threads are numbered from 1,
    // passes from 0.
    top = 30; line = 1;
    for(A thread : threads)
    {
      paint.setColor(thread.k());
      int bottom = top + 30;
      canvas.drawRect(300, top, 330, bottom, paint);
      paint.setColor(Color.BLACK);
      canvas.drawText(new StringBuilder()
              .append(line++).append(": ")
              .append(thread.i()).append(" ")
              .append(thread.f() != null ? thread.f()+" " : "")
              .append(thread.b() != null ? thread.b()+" " : "")
              .append(thread.c() != null ? thread.c()+" " : "")
              .append('\n')
              .toString(), 
        340, top += 15, paint);
              
      top = bottom;
    }
    
  }

}
