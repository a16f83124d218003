/*
 * Stands in for an outside embroidery-format library that cannot be had (obfuscated package b.a.a).
 * ua is one stitch block: the stitches sewn with one thread without a break.
 */
package b.a.a;

public class ua {
    private final A thread;
    private final na points;

    ua(A thread, na points) {
        this.thread = thread;
        this.points = points;
    }

    /** The block's thread; blocks of the same colour slot share one object. */
    public A a() {
        return thread;
    }

    /** The block's stitch points. */
    public na b() {
        return points;
    }
}
