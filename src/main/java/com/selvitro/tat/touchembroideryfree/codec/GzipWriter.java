/*
 * Compresses whatever an inner writer produces by wrapping the destination in a GZIPOutputStream.
 */
package com.selvitro.tat.touchembroideryfree.codec;

import com.selvitro.tat.touchembroideryfree.codec.FormatRegistry.Writer;
import com.selvitro.tat.touchembroideryfree.pattern.DesignInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class GzipWriter implements Writer
{
  private final Writer inner;

  public GzipWriter(Writer inner) {
    this.inner = inner;
  }

  
  @Override
  public void write(DesignInfo design, OutputStream output) throws IOException {
    GZIPOutputStream gzipOutputStream = null;
    try {
      gzipOutputStream = new GZIPOutputStream(output);
      inner.write(design, gzipOutputStream);
    }
    finally {
      // Closing writes the gzip trailer, so output is incomplete without it. It also closes the
      // caller's output stream.
      if(gzipOutputStream != null) gzipOutputStream.close();
    }
  }
}
