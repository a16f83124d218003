/*
 * Decompresses gzip input and passes the decompressed stream to an inner reader, so any Reader can
 * handle a gzip-compressed form of its format. The file-descriptor read opens a file stream and
 * feeds it to the stream read. Close is forwarded to the inner reader.
 */
package com.selvitro.tat.touchembroideryfree.codec;

import com.selvitro.tat.touchembroideryfree.codec.FormatRegistry.Reader;
import com.selvitro.tat.touchembroideryfree.pattern.DesignInfo;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class GzipReader implements Reader
{
  private final Reader inner;

  /**
   * Constructs a new instance of GzipReader
   * @param inner
   *          :the inner Reader
   */
  public GzipReader(Reader inner) {
    this.inner = inner;
  }

  @Override
  public void read(DesignInfo design, FileDescriptor fd) throws IOException {
    FileInputStream fileInputStream = null;
    try {
      fileInputStream = new FileInputStream(fd);
      read(design, fileInputStream);
    }
    finally {
      if(fileInputStream != null) fileInputStream.close();
    }
  }

  @Override
  public void read(DesignInfo design, InputStream input) throws IOException {
    GZIPInputStream gzipInputStream = null;
    try {
      // The GZIPInputStream constructor reads the gzip header, so input that is not gzip fails
      // here with an IOException before the inner reader is called.
      gzipInputStream = new GZIPInputStream(input);
      inner.read(design, gzipInputStream);
    }
    finally {
      // Closing the gzip stream also closes the caller's input stream beneath it.
      if(gzipInputStream != null) gzipInputStream.close();
    }
  }

  @Override
  public void close() {
    inner.close();
  }
}
