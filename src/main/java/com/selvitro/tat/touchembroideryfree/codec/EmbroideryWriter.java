/*
 * Converts a DesignInfo into a pattern through FormatRegistry.fillPattern and shifts it to center
 * its extents on the origin. It then hands the pattern, the configured writer and the output
 * stream to G.a.
 */
package com.selvitro.tat.touchembroideryfree.codec;

import b.a.a.G;
import b.a.a.y;

import com.selvitro.tat.touchembroideryfree.codec.FormatRegistry.Writer;
import com.selvitro.tat.touchembroideryfree.pattern.DesignInfo;

import java.io.IOException;
import java.io.OutputStream;

public class EmbroideryWriter implements Writer
{
  private final G.c embroideryWriter;
  
  public EmbroideryWriter(G.c embroideryWriter) {
    this.embroideryWriter = embroideryWriter;
  }
  
  
  @Override
  public void write(DesignInfo design, OutputStream output) throws IOException {
    y pattern = new y();
    FormatRegistry.fillPattern(design, pattern);
    /* center the design around the origin */
    float[] extents = pattern.h();
    // Entries 0 and 2 pair up for x, and 1 and 3 for y. With 10 and 30, the shift is -(10+30)/2 =
    // -20, which moves that midpoint to 0.
    pattern.i(-(extents[0]+extents[2])/2, -(extents[1]+extents[3])/2);

    G.a(pattern, embroideryWriter, output);
  }
}
