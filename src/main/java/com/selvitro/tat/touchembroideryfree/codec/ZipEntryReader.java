package com.selvitro.tat.touchembroideryfree.codec;

import android.util.Log;

import com.selvitro.tat.touchembroideryfree.codec.FormatRegistry.Reader;
import com.selvitro.tat.touchembroideryfree.pattern.DesignInfo;

import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads the first entry of a zip archive that has a supported format, using the reader for that format
 */
public class ZipEntryReader implements Reader
{
    /**
     * Stores the inner reader
     */
    private Reader delegate; 
    /**
     * The status of the object, whether it has to stop reading the inputs or not
     */
    private boolean stopped = false;
    
    /**
     * Reads the file and sends its content to the appropriate
     * reader
     * 
     * @param dst
     *            :the destination where the stored content goes
     * @param fd
     *            :the file descriptor of the zip file
     * @throws IOException
     *            :when the file cannot be read
     */
    @Override 
  public void read(DesignInfo dst, FileDescriptor fd) throws IOException  
  {
    FileInputStream inputStream = null;
    try {
      inputStream = new FileInputStream(fd);
      read(dst, inputStream);
    }
    finally {
      if(inputStream != null) inputStream.close();
    }
  }

    /* Reads the first non-directory entry for which a reader exists */
    @Override 
  public void read(DesignInfo dst, InputStream input) throws IOException 
  {
    ZipInputStream zipStream = null;
    try {
      try {
        zipStream = new ZipInputStream(new BufferedInputStream(input));

        ZipEntry entry;
        // stopped is checked after each getNextEntry, so close() ends the scan before the next
        // entry is handled.
        while((entry = zipStream.getNextEntry()) != null && !stopped) {
          if(entry.isDirectory()) continue;

          String filename = entry.getName();
          delegate = FormatRegistry.createReader(filename);
          // This is set even for entries with no reader, so a skipped entry's name remains if no
          // later entry is readable.
          dst.filename = FormatRegistry.getBaseName(filename);

          if(delegate != null) {
            // The delegate reads zipStream directly and gets only this entry's bytes, then end of
            // stream.
            delegate.read(dst, zipStream);
            break;
          }
        }
      } catch (IllegalArgumentException IAE){
        Log.e("Malformed Zip", "Caught bug, in ZipStream for non UTF-8 encoded filenamed.");
        throw new IOException("Malformed zip archive", IAE);
      }
    }
    finally {
      if(zipStream != null) {
        zipStream.closeEntry();
        zipStream.close();
      }
    }
  }

  @Override
  public void close() {
    // delegate is the reader made for the last entry seen, so it may be null.
    if (delegate != null) delegate.close();
    stopped = true;
  }
}
