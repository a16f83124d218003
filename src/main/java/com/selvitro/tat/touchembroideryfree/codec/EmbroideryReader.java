/*
 * Fills a fresh pattern through the wrapped library reader. It then adds each stitch block of the
 * result to a DesignInfo as a new child object and copies the pattern's metadata onto the design.
 * The file-descriptor read only opens and closes a stream around the stream read.
 */
package com.selvitro.tat.touchembroideryfree.codec;

import b.a.a.G;
import b.a.a.na;
import b.a.a.ua;
import b.a.a.y;

import com.selvitro.tat.touchembroideryfree.codec.FormatRegistry.Reader;
import com.selvitro.tat.touchembroideryfree.path.TaggedPath;
import com.selvitro.tat.touchembroideryfree.pattern.DesignInfo;
import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class EmbroideryReader implements Reader
{
  private final G.b_2 embroideryReader;
  
  public EmbroideryReader(G.b_2 embroideryReader) {
    this.embroideryReader = embroideryReader;
  }
  
  @Override
  public void read(DesignInfo design, FileDescriptor fd) throws IOException {
    FileInputStream input = null;
    try {
      input = new FileInputStream(fd);
      read(design, input);
    }
    finally {
      if(input != null) input.close();
    }
  }
  
  @Override
  public void read(DesignInfo design, InputStream input) throws IOException {
    y pattern = new y();
    embroideryReader.a(pattern, input);
    // The reassignment keeps whatever pattern.B() returns, and every later step reads that result
    // rather than the object just filled.
    pattern = pattern.B();
    
    // The list is created here when missing, so the first import into a new design has somewhere
    // to record items.
    if (design.items == null) design.items = new ArrayList<>();

    // Indices continue from the current item count. With 3 items already present, the new objects
    // get 3, 4, 5 and so on, matching the positions their entries take in items.
    int count = design.items.size();
    for (ua stitchblock : pattern.b()) {
      DesignObject object = design.addNewChild();
      TaggedPath path = object.getStitchPath();
      na stitches = stitchblock.b();
      for (int i = 0, size = stitches.size(); i < size; i++)
        path.addPoint(stitches.b(i),stitches.a(i), stitches.c(i));
      object.setColorDirect(stitchblock.a().e());

      object.setIndexDirect(count++);
      object.setFlagsOn(524288);

      design.items.add(stitchblock.a());
    }

    // These fields are overwritten rather than merged, so importing replaces the design's author,
    // name and other metadata.
    design.author = pattern.g();
    design.category = pattern.i();
    design.comments = pattern.j();
    design.filename = pattern.k();
    design.name = pattern.t();
    design.keywords = pattern.m();
  }
  
  @Override
  public void close() {
  }
}
