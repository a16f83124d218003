/*
 * Stands in for an outside embroidery-format library that cannot be had (obfuscated package b.a.a).
 * y is an embroidery pattern: stitch and command records at absolute positions, the thread list
 * (one thread per colour change) and six metadata strings.
 * Commands: 0 stitch, 1 jump, 2 trim, 3 stop, 4 end, 5 colour change (as read from files),
 * 225 block break with the same thread, 226 colour break (the next thread of the list follows).
 */
package b.a.a;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class y {
    private static final int[] PALETTE = {
            0xFF000000, 0xFFFF0000, 0xFF0000FF, 0xFF00A000, 0xFFFFD700, 0xFF800080,
            0xFFFF8C00, 0xFF00CED1, 0xFF8B4513, 0xFFFF69B4, 0xFF808080, 0xFF006400,
    };

    double[] xs = new double[64];
    double[] ys = new double[64];
    int[] cmds = new int[64];
    int size;
    private final ArrayList<A> threads = new ArrayList<>();
    private String author;
    private String category;
    private String comments;
    private String filename;
    private String keywords;
    private String name;

    public y() {
    }

    /** Appends a record at an absolute position (y grows downwards). */
    public void a(double x, double y, int cmd) {
        if (size == cmds.length) {
            xs = Arrays.copyOf(xs, size * 2);
            ys = Arrays.copyOf(ys, size * 2);
            cmds = Arrays.copyOf(cmds, size * 2);
        }
        xs[size] = x;
        ys[size] = y;
        cmds[size++] = cmd;
    }

    /** Appends a command record; its position is not used. */
    public void b(float x, float y, int cmd) {
        a(0.0, 0.0, cmd);
    }

    /** Appends a thread to the thread list. */
    public void b(A thread) {
        threads.add(thread);
    }

    /** The last thread added, or null when there is none. */
    public A n() {
        return threads.isEmpty() ? null : threads.get(threads.size() - 1);
    }

    private static boolean isPosition(int cmd) {
        return cmd == 0 || cmd == 1;
    }

    /** The thread of a colour slot; slots without a thread get default-palette threads. */
    private A thread(int slot) {
        while (threads.size() <= slot) {
            int color = PALETTE[threads.size() % PALETTE.length];
            threads.add(new A(color, "Unknown", A.c(color)));
        }
        return threads.get(slot);
    }

    /**
     * The stitch blocks in order. A break closes the open block; a colour change (226 or 5) moves
     * to the next thread when the current one has stitches.
     */
    public List<ua> b() {
        ArrayList<ua> blocks = new ArrayList<>();
        int slot = 0;
        boolean slotHasStitches = false;
        na open = null;
        for (int i = 0; i < size; i++) {
            int cmd = cmds[i];
            if (cmd == 0) {
                if (open == null) {
                    open = new na();
                    blocks.add(new ua(thread(slot), open));
                }
                open.add((float) xs[i], (float) ys[i], 0);
                slotHasStitches = true;
                continue;
            }
            if (cmd == 226 || cmd == 5) {
                open = null;
                if (slotHasStitches) {
                    slot++;
                    slotHasStitches = false;
                }
            } else if (cmd == 225 || cmd == 1 || cmd == 2 || cmd == 3) {
                open = null;
            } else if (cmd == 4) {
                break;
            }
        }
        return blocks;
    }

    /** Gives every colour slot a thread (building the blocks does that); returns this pattern. */
    public y B() {
        b();
        return this;
    }

    /** Extents {minX, minY, maxX, maxY} of the positioned records; {0,0,0,0} when there are none. */
    public float[] h() {
        double minX = Double.POSITIVE_INFINITY, minY = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < size; i++) {
            if (!isPosition(cmds[i])) continue;
            minX = Math.min(minX, xs[i]);
            minY = Math.min(minY, ys[i]);
            maxX = Math.max(maxX, xs[i]);
            maxY = Math.max(maxY, ys[i]);
        }
        if (minX > maxX) return new float[]{0, 0, 0, 0};
        return new float[]{(float) minX, (float) minY, (float) maxX, (float) maxY};
    }

    /** Moves every record by (dx, dy). */
    public void i(float dx, float dy) {
        for (int i = 0; i < size; i++) {
            xs[i] += dx;
            ys[i] += dy;
        }
    }

    /** The thread list, one thread per colour change. */
    public List<A> v() {
        return threads;
    }

    /** The distinct threads, in first-use order. */
    public List<A> z() {
        ArrayList<A> distinct = new ArrayList<>();
        for (A thread : threads) {
            if (!distinct.contains(thread)) distinct.add(thread);
        }
        return distinct;
    }

    public void b(String author) {
        this.author = author;
    }

    public String g() {
        return author;
    }

    public void c(String category) {
        this.category = category;
    }

    public String i() {
        return category;
    }

    public void d(String comments) {
        this.comments = comments;
    }

    public String j() {
        return comments;
    }

    public void e(String filename) {
        this.filename = filename;
    }

    public String k() {
        return filename;
    }

    public void f(String keywords) {
        this.keywords = keywords;
    }

    public String m() {
        return keywords;
    }

    public void g(String name) {
        this.name = name;
    }

    public String t() {
        return name;
    }
}
