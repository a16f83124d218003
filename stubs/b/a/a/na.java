/*
 * Stands in for an outside embroidery-format library that cannot be had (obfuscated package b.a.a).
 * na is the point list of one stitch block.
 */
package b.a.a;

import java.util.Arrays;

public class na {
    private float[] xy = new float[32];
    private int[] data = new int[16];
    private int size;

    void add(float x, float y, int value) {
        if (size == data.length) {
            data = Arrays.copyOf(data, size * 2);
            xy = Arrays.copyOf(xy, size * 4);
        }
        xy[size * 2] = x;
        xy[size * 2 + 1] = y;
        data[size++] = value;
    }

    public int size() {
        return size;
    }

    /** y of point i. */
    public float a(int i) {
        return xy[i * 2 + 1];
    }

    /** x of point i. */
    public float b(int i) {
        return xy[i * 2];
    }

    /** The per-point data of point i; 0 for an ordinary stitch. */
    public int c(int i) {
        return data[i];
    }
}
