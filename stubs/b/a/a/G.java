/*
 * Stands in for an outside embroidery-format library that cannot be had (obfuscated package b.a.a).
 * G picks a reader or writer by file name. Only Tajima DST (class l) is supported; every other
 * format answers null.
 */
package b.a.a;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class G {
    /** Reads a file into an empty pattern; the stream is not closed. */
    public interface b_2 {
        void a(y pattern, InputStream in) throws IOException;
    }

    /** Encodes a pattern; settings are kept per instance. */
    public static abstract class c {
        final Map<String, Object> settings = new HashMap<>();

        /** Stores an encoder setting; keys the encoder does not know are ignored by it. */
        public void a(String key, Object value) {
            settings.put(key, value);
        }

        abstract void write(y pattern, OutputStream out) throws IOException;
    }

    private static boolean isDst(String filename) {
        return filename != null && filename.toLowerCase().endsWith(".dst");
    }

    /** Encodes pattern with writer's settings to out, which is left open. */
    public static void a(y pattern, c writer, OutputStream out) throws IOException {
        writer.write(pattern, out);
    }

    /** A reader for the file name's format, or null when it is not supported. */
    public static b_2 b(String filename) {
        return isDst(filename) ? new l() : null;
    }

    /** A new writer for the file name's format, or null when it is not supported. */
    public static c c(String filename) {
        return isDst(filename) ? new l() : null;
    }
}
