/*
 * Passes reads and writes of a DesignInfo straight to the design's own read and write methods, so
 * content moves to and from the stream with no conversion. The file-descriptor read opens a
 * stream, hands it to the stream read and closes it afterwards.
 */
package com.selvitro.tat.touchembroideryfree.codec;

import com.selvitro.tat.touchembroideryfree.codec.FormatRegistry.Reader;
import com.selvitro.tat.touchembroideryfree.codec.FormatRegistry.Writer;
import com.selvitro.tat.touchembroideryfree.pattern.DesignInfo;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DirectCodec implements Reader, Writer
{
  @Override
  public void read(DesignInfo design, FileDescriptor fd) throws IOException 
  {
    FileInputStream input = new FileInputStream(fd);
    try
    {
      read(design, input);
    }
    finally
    {
      // This runs in the finally block, so the stream is closed even when design.read throws.
      input.close();
    }
  }

  @Override
  public void read(DesignInfo design, InputStream input) 
  {
    design.read(input);
  }

  @Override
  public void write(DesignInfo design, OutputStream output)
  {
    design.write(output);
  }

  @Override
  public void close() {}
}
