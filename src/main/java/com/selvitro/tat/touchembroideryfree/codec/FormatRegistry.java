package com.selvitro.tat.touchembroideryfree.codec;

import b.a.a.A;
import b.a.a.G;
import b.a.a.y;

import com.selvitro.tat.touchembroideryfree.svgparse.SvgCodec;
import com.selvitro.tat.touchembroideryfree.path.TaggedPath;
import com.selvitro.tat.touchembroideryfree.pattern.DesignInfo;
import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks readers and writers by lower-cased file extension; svg, svgz, te and tez are handled here,
 * and every other name is passed to G.c or G.b.
 */
public class FormatRegistry {
    /*A reader is responsible for reading data from an external source to the internal data model,
       designInfo. */
    public interface Reader 
    {
        /**
         * Reads the supplied file descriptor and updates the destination's storage
         * 
         * @param dst
         *            :the destination where the input will be saved in
         * @param fd
         *            :the file descriptor which needs to be read
         * @throws IOException
         *            :when reading the input file is not possible
         */
        void read(DesignInfo dst, FileDescriptor fd) throws IOException;
        /**
         * Reads the supplied input stream and updates the destination's storage
         * 
         * @param dst
         *            :the destination where the input will be saved in
         * @param input
         *            :the input stream which needs to be read
         * @throws IOException
         *            :when reading the input file is not possible
         */
        void read(DesignInfo dst, InputStream input) throws IOException;

        // closes this reader
        void close();
    }
    /*A writer is responsible for writing data from the internal data model, designInfo, to an
       external source. */
    public interface Writer 
    {
        /**
         * Writes the designInfo's contents to an output stream
         *
         * @param src
         *            :the source of our data
         * @param output
         *            :the destination stream for our data
         * @throws IOException
         *            :When writing the output file is not possible
         */
        void write(DesignInfo src, OutputStream output) throws IOException;
    }
    /**
     * Creates a new Writer object for the file format based on the file's extension and wraps the stream writer properly
     * 
     * @param filename
     *            :the name and location of the file which will be written
     * @param flags
     *            :0x02 sets the PES version, 0x01 adds tie-on and tie-off commands
     * @return
     *            :The new created writer, or null if the format is not supported
     */
    public static Writer createWriter(String filename, int flags) 
    {
        String ext = getExtension(filename);
        // Switching on a null String throws NullPointerException, so a missing extension becomes
        // "" and falls to the default.
        switch (ext == null ? "" : ext) 
        {
            case "svgz" :
                return new GzipWriter(new SvgCodec());
            case "svg" :
                return new SvgCodec();
            case "te" :
                return new DirectCodec();
            case "tez" :
                return new GzipWriter(new DirectCodec());
            default : {
                // This receives the whole filename, not the extension; a null result means no
                // writer exists for it.
                G.c embroideryWriter = G.c(filename);
                if (embroideryWriter == null) return null;

                // Both bits are tested on their own, so flags 3 sets all three options.
                if ((flags & 0x02) != 0) {
                    embroideryWriter.a("pes version", Integer.valueOf(6));
                }
                if ((flags & 0x01) != 0) {
                    embroideryWriter.a("tie_on", Integer.valueOf(0xD1));
                    embroideryWriter.a("tie_off", Integer.valueOf(0xD2));
                }
                return new EmbroideryWriter(embroideryWriter);
            }
        }
    }


    /**
     * Searches for the extension of a file in the filename
     * 
     * @param filename
     *          :the filename
     * @return
     *          :the extension of the file/null if does not exist
     */
  public static String getExtension(String filename) {
    if (filename == null)
      return null;

    // Uses the last dot: "a.tar.gz" gives "gz", "file." gives "", and a dot only in a directory
    // name gives null.
    int index = filename.lastIndexOf('.');

    if (index < 0 || index < filename.lastIndexOf('/'))
      return null;

    return filename.substring(index + 1).toLowerCase();
  }


  /**
   * Appends the stitches of a design object and its children to a pattern
   * @param obj
   *          :the Designobject containg the thread and traces we need
   * @param dst
   *          :the pattern where we will add the info to
   */
  public static void appendPattern(DesignObject obj, y dst) {
    // A leaf carrying flag 1 emits a single command 3 at the origin and nothing else.
    if(!obj.hasPath() && !obj.hasChildren() && obj.hasFlag(1)) {
      dst.a(0.0,0.0,3);
      return;
    }

    /*Add the stitches, starting with command 225 for the same thread or 226 and the new thread*/
    if(obj.hasPath()) {
      A thread = obj.getThread();
      // equals rather than identity decides, so an equal but distinct thread object still takes
      // the 225 branch.
      if(thread.equals(dst.n())) {
        dst.b(0.0f, 0.0f, 225);
      }
      else {
        dst.b(0.0f, 0.0f, 226);
        dst.b(thread);
      }

      // getData() must be a TaggedPath whenever hasPath() is true, or this cast throws
      // ClassCastException.
      TaggedPath path = (TaggedPath) obj.getData();
      int size = path.size();
      for (int i = 0; i < size; i++)
        dst.a((double) path.getXAt(i), (double) path.getYAt(i), 0);
    }

    // Children follow the parent's own stitches, depth first, so the output order is a pre-order
    // walk of the tree.
    if(obj.hasChildren()) {
      for(DesignObject child : obj.getChildren()) {
        appendPattern(child, dst);
      }
    }
  }

  /**
   *  Adds the content of a DesignInfo to a pattern
   * @param src
   *          :the source with the data to be added
   * @param dst
   *          :the pattern where the info is added to
   */
  public static void fillPattern(DesignInfo src, y dst) {
    // Metadata is set before the stitches; src itself is the root passed to appendPattern, so its
    // own path comes first.
    dst.b(src.author);
    dst.c(src.category);
    dst.d(src.comments);
    dst.e(src.filename);
    dst.g(src.name);
    dst.f(src.keywords);

    appendPattern(src, dst);
  }
  
  /**
   * Returns the lower-case filename without directory and extension from a path
   * 
   * @param filename
   *           :the whole path with the filename included
   * @return
   *           :the filename without the extension/null if there is no extension
   */
  public static String getBaseName(String filename) {
    if(filename == null) return null;

    int index = filename.lastIndexOf('.');

    if (index < 0)
      return null;
    // Without a slash lastIndexOf gives -1, so the name starts at 0: both "/sdcard/Rose.PES" and
    // "Rose.PES" give "rose".
    int slash = filename.lastIndexOf('/');

    return index < slash ? null : filename.substring(slash + 1, index).toLowerCase();
  }

  /**
   * Creates a reader based on the file extension
   * @param filename
   *            :the filename with extension where the content resides
   * @return
   *            :Reader object based on the extension, or null if the format is not supported
   */
  public static Reader createReader(String filename) {
    String ext = getExtension(filename);
    if (ext != null) {
      switch (ext) {
        case "svgz" :
          return new GzipReader(new SvgCodec());
        case "svg" :
          return new SvgCodec();
        case "te" :
          return new DirectCodec();
        case "tez" :
          return new GzipReader(new DirectCodec());
        default : break;
      }
    }

    // Reached for null or unrecognized extensions; G.b also gets the whole filename.
    G.b_2 reader = G.b(filename);

    if (reader != null) return new EmbroideryReader(reader);
    else return null;
  }

}
