/*
 * Scores whether a change to the drawn scene brings a small region closer to a reference image or
 * takes it further away. setRegion sizes an ARGB bitmap to the region, capped at 100 by 100
 * pixels, and shifts its canvas to the region's top-left corner. It then draws the image into the
 * bitmap and keeps those pixels as the base. refreshFirst and refreshSecond each clear the same
 * bitmap, draw the scene and keep a snapshot, so a caller sets the region, refreshes first,
 * changes the scene, refreshes second and then calls score. A positive score means the second
 * snapshot sits nearer the base.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.pintograph.ImageWidget;

class ImageDiffScorer
{
    private final SceneManager context;
    private final ImageWidget image;
    private int width;
    private int height;
    private int[] basePixels;
    private int[] firstPixels = null;
    private int[] secondPixels = null;
    private Bitmap bitmap;
    private Canvas canvas;

    public ImageDiffScorer(SceneManager context, ImageWidget image)
    {
        this.context = context;
        this.image = image;
    }

    /**
     * Unpacks the red, green and blue bytes of two packed ARGB ints, ignoring alpha, and passes
     * them to the weighted distance.
     */
    private static double colorDistance(int a, int b)
    {
        int ar = (a >> 16) & 0xFF;
        int ag = (a >> 8) & 0xFF;
        int ab = (a) & 0xFF;
        int br = (b >> 16) & 0xFF;
        int bg = (b >> 8) & 0xFF;
        int bb = (b) & 0xFF;
        return weightedColorDistance(ar, ag ,ab, br, bg, bb);
    }

    /**
     * Weighted RGB distance, with the red and blue weights depending on the mean red value.
     */
    private static double weightedColorDistance(int ar, int ag, int ab, int br, int bg, int bb)
    {
        // Worked example: pure red 255,0,0 against black gives rmean 127 and dr 255, so the red
        // term is (639*65025)>>8 = 162308 and green and blue add nothing. The result is a squared
        // distance, not its root.
        long rmean = (ar + br) / 2;
        long dr = ar - br;
        long dg = ag - bg;
        long db = ab - bb;
        return ((512 + rmean) * dr * dr >> 8) + 4*dg*dg + ((767-rmean)*db*db >> 8);
    }

    private double measureDifference(int[] actualPixels, int stride, int[] evalPixels0, int[] evalPixels1, int xPos, int yPos, int width, int height)
    {
        int count = width * height;
        int xPix = 0;
        int index = xPos + yPos * stride;
        double score = 0;
        for (int i = 0; i < count; i++) {
            if (xPix == width) {
                index += stride - width;
                xPix = 0;
            } else {
                xPix++;
            }
            int c0 = evalPixels0[i];
            int c1 = evalPixels1[i];
            // If these two are the same then the move did not change the score here
            if (c1 == c0) {
                continue;
            }
            int ca = actualPixels[index + i];
            // Alpha channels, 0..255
            int alpha0 = (c0 >> 24) & 0xFF;
            int alpha1 = (c1 >> 24) & 0xFF;
            int alphaA = (ca >> 24) & 0xFF;
            // maxDist 65025 is the cost of a fully transparent snapshot pixel over an opaque base
            // pixel. sd scales it by the base alpha, so base alpha 128 gives 65025*128/255 =
            // 32640.
            double maxDist = 255*255;
            // Distance used for a fully transparent pixel, scaled by the image alpha
            double sd;
            if (alphaA == 0) {
                sd = 0;
            } else if (alphaA == 255) {
                sd = maxDist;
            } else {
                sd = maxDist * alphaA / 255;
            }
            double dd0;
            if (alpha0 == 0) {
                dd0 = sd;
            } else {
                dd0 = colorDistance(ca, c0);
                // A partly transparent snapshot pixel blends linearly between the transparent cost
                // sd and its full colour distance by its alpha. A pixel left undrawn (alpha 0)
                // costs exactly sd.
                if (alpha0 != 255) {
                    dd0 = sd + (alpha0 * (dd0 - sd)) / 255;
                }
            }
            double dd1;
            if (alpha1 == 0) {
                dd1 = sd;
            } else {
                dd1 = colorDistance(ca, c1);
                if (alpha1 != 255) {
                    dd1 = sd + (alpha1 * (dd1 - sd)) / 255;
                }
            }
            // Positive when the first snapshot was farther from the base at this pixel, meaning
            // the second snapshot improved it.
            double diff = dd0 - dd1;
            score += diff;
        }
        return score;
    }

    private double measureAgainst(int[] evalPixels0, int[] evalPixels1)
    {
        return measureDifference(this.basePixels, this.width, evalPixels0, evalPixels1, 0, 0, this.width, this.height);
    }

    /**
     * Reuses the given array or allocates a 100*100 buffer, the largest region setRegion allows.
     * CLEAR is needed because the bitmap still holds the image or the previous snapshot. The
     * canvas keeps the translation from setRegion, so the scene lands in the same region
     * coordinates. Before any setRegion call the canvas is null and the buffer comes back undrawn.
     */
    private int[] renderPixels(int[] pixels)
    {
        if (pixels == null) {
            pixels = allocPixels();
        }
        if (this.canvas != null) {
            this.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            this.context.drawWithAlpha(this.canvas, 0x010100);
            this.bitmap.getPixels(pixels, 0, this.width, 0, 0, this.width, this.height);
        }
        return pixels;
    }

    private int[] allocPixels()
    {
        return new int[100*100];
    }

    /**
     * Only meaningful after setRegion and both refresh calls, since firstPixels and secondPixels
     * start null.
     */
    public double score()
    {
        return measureAgainst(this.firstPixels, this.secondPixels);
    }

    /**
     * Note: use {@link #refreshFirst()} and {@link #refreshSecond()} to update the pixel comparison set
     *
     */
    public void setRegion(RectF rect)
    {
        // With no image there is nothing to compare against, so the previous region and buffers
        // stay as they were.
        if (this.image == null) {
            return;
        }
        // Width and height count both edge pixels, so a rect from 10 to 12 gives 3. Each is capped
        // at 100 to fit the fixed buffers, and anything past that edge is left out.
        this.width = (int)(rect.right - rect.left) + 1;
        this.height = (int)(rect.bottom - rect.top) + 1;
        if (this.width > 100) {
            this.width = 100;
        }
        if (this.height > 100) {
            this.height = 100;
        }
        this.bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
        this.canvas = new Canvas(this.bitmap);
        this.canvas.translate(-rect.left, -rect.top);
        this.image.draw(this.canvas);
        // The base buffer is allocated once and overwritten for each new region.
        if (this.basePixels == null) {
            this.basePixels = allocPixels();
        }
        this.bitmap.getPixels(this.basePixels, 0, this.width, 0, 0, this.width, this.height);
    }

    public void refreshFirst()
    {
        this.firstPixels = renderPixels(this.firstPixels);
    }

    public void refreshSecond()
    {
        this.secondPixels = renderPixels(this.secondPixels);
    }
}
