/*
 * Turns packed int handles into coordinates and limits for a spatial index. A handle names either
 * an entry of nodes, whose Bounds supply the limits, or a point or segment inside one of the
 * PointSequence objects in levels, whose coordinates are read directly. The static pack methods
 * build handles, and the instance methods decode them by switching on the top four bits, so a
 * handle only resolves while the list entry it names exists.
 */
package com.selvitro.tat.touchembroideryfree.geometry.index;

import com.selvitro.tat.touchembroideryfree.path.Point;
import com.selvitro.tat.touchembroideryfree.path.PointSequence;

import java.util.ArrayList;

// Handles: the top four bits give the kind (0 = point, 0x8/0x9 = node, 0xc/0xd = segment).
// Points and segments keep the sequence index in bits 18-27 and the point index in bits 0-17.
class IndexTable {
    /**
     * Node handles index this list with their low 28 bits, so the leaf index given to packLeaf
     * must be a position here.
     */
    public final ArrayList<SortedPointIndex> nodes = new ArrayList<>();
    /**
     * Point and segment handles index this list with bits 18-27, so only the first 1024 sequences
     * can be reached.
     */
    final ArrayList<PointSequence> levels = new ArrayList<>();

    /**
     * Kind 0xc, or 0xd when y is set; inputs wider than 10 and 18 bits lose their high bits
     * without error. For example packFlagged(2, 5, true) gives 0xd0080005.
     */
    public static int packFlagged(int sequenceIndex, int segmentIndex, boolean y) {
        return 0xc0000000 | (y ? 0x10000000 : 0) | (segmentIndex & 0x3ffff) | ((sequenceIndex << 18) & 0x0ffc0000);
    }

    /**
     * Kind 0 point handle with the same truncation as packFlagged; pack(2, 5) gives 0x00080005.
     */
    public static int pack(int sequenceIndex, int segmentIndex) {
        return 0 | ((sequenceIndex << 18) & 0x0ffc0000) | (segmentIndex & 0x3ffff);
    }

    /**
     * Kind 0x8, or 0x9 when y is set, with the leaf index in the low 28 bits.
     */
    public static int packLeaf(int leafIndex, boolean y) {
        return 0x80000000 | (y ? 0x10000000 : 0) | (leafIndex & 0xfffffff);
    }

    /**
     * Clamps value into a range chosen by the handle kind: the second-axis range of a node's
     * bounds, or the x range between a segment's two endpoints. A point handle ignores value and
     * returns the point's x.
     */
    public double clampToExtent(int node, double value) {
        switch ((node & 0xf0000000)) {
            case 0x80000000: // nodes
            case 0x90000000:
            {
                final Bounds bounds = this.nodes.get((node & 0xfffffff));
                double min = bounds.getMinSecond();
                double max = bounds.getMaxSecond();
                if (value < min) {
                    value = min;
                } else if (value > max) {
                    value = max;
                }
                break;
            }
            case 0xd0000000: // segments
            case 0xc0000000:
            {
                // The low 28 bits hold the sequence and point index; the segment runs from index
                // to index + 1, so index + 1 must exist in that sequence.
                final int indexInLevelTable = (node & 0xfffffff);
                final PointSequence pathSeq = this.levels.get(indexInLevelTable >>> 18);
                final int index = (indexInLevelTable & 0x0003ffff);
                // Endpoints may be stored in either order, so min and max give the range whatever
                // the segment's direction.
                final double min = Math.min(pathSeq.getXAt(index + 1), this.levels.get(indexInLevelTable >>> 18).getXAt(index));
                final double max = Math.max(this.levels.get(indexInLevelTable >>> 18).getXAt(index + 1), this.levels.get(indexInLevelTable >>> 18).getXAt(index));
                if (value < min) {
                    value = min;
                } else if (value > max) {
                    value = max;
                }
                break;
            }
            default:
                // Kinds 0x1-0x7, 0xa, 0xb, 0xe and 0xf also land here and are decoded as points.
                value = this.levels.get((node & 0xfffffff) >>> 18).getXAt(node & 0x3ffff);
                break;
        }
        return value;
    }

    /**
     * Both node kinds (0x8 and 0x9) yield the node. Segments and points return null.
     */
    public SortedPointIndex getNode(int node) {
        switch (node & 0xf0000000) {
            case 0x80000000:
            case 0x90000000:
                return this.nodes.get(node & 0xfffffff);
        }
        return null;
    }

    /**
     * Same scheme as clampToExtent with the axes swapped: node handles use the first-axis range,
     * segment handles the y range of their endpoints, and point handles return the point's y.
     */
    public double clampToSpan(int node, double value) {
        switch (node & 0xf0000000) {
            case 0x80000000: // nodes
            case 0x90000000:
            {
                final Bounds bounds = this.nodes.get(node & 0xfffffff);
                double min = bounds.getMinFirst();
                double max = bounds.getMaxFirst();
                if (value < min) {
                    value = min;
                } else if (value > max) {
                    value = max;
                }
                break;
            }
            case 0xd0000000: // segments
            case 0xc0000000:
            {
                final int indexInLevelTable = (node & 0xfffffff);
                final PointSequence pathSeq = this.levels.get(indexInLevelTable >>> 18);
                final int index = (indexInLevelTable & 0x0003ffff);
                final double min = Math.min(pathSeq.getYAt(index + 1), this.levels.get(indexInLevelTable >>> 18).getYAt(index));
                final double max = Math.max(this.levels.get(indexInLevelTable >>> 18).getYAt(index + 1), this.levels.get(indexInLevelTable >>> 18).getYAt(index));
                if (value < min) {
                    value = min;
                } else if (value > max) {
                    value = max;
                }
                break;
            }
            default:
                value = this.levels.get((node & 0xfffffff) >>> 18).getYAt(node & 0x3ffff);
                break;
        }
        return value;
    }

    /**
     * Only kind 0 handles resolve to a Point; every other kind returns null. With the top nibble
     * zero, the signed shift gives the same sequence index as an unsigned one.
     */
    public Point getPoint(int node) {
        switch (node & 0xf0000000) {
            case 0x00000000: // point
                final int indexInLevelTable = node;
                return this.levels.get(indexInLevelTable >> 18).getPoint((indexInLevelTable & 0x0003ffff));
        }
        return null;
    }

    /**
     * Returns one limit per handle, with the 0x1 kind bit choosing which: 0x8 gives the node's
     * maxSecond and 0x9 its minSecond, 0xc the larger endpoint x and 0xd the smaller, and point
     * handles their x.
     */
    public double getLowerBound(int node) {
        switch (node & 0xf0000000) {
            case 0x80000000:
            {
                return this.nodes.get((node & 0xfffffff)).getMaxSecond();
            }
            case 0x90000000:
            {
                return this.nodes.get((node & 0xfffffff)).getMinSecond();
            }
            case 0xc0000000:
            {
                final int indexInLevelTable = (node & 0xfffffff);
                final PointSequence pathSeq = this.levels.get(indexInLevelTable >>> 18);
                final int index = (indexInLevelTable & 0x0003ffff);
                final double min = Math.max(pathSeq.getXAt(index + 1), this.levels.get(indexInLevelTable >>> 18).getXAt(index));
                return min;
            }
            case 0xd0000000:
            {
                final int indexInLevelTable = (node & 0xfffffff);
                final PointSequence pathSeq = this.levels.get(indexInLevelTable >>> 18);
                final int index = (indexInLevelTable & 0x0003ffff);
                final double max = Math.min(pathSeq.getXAt(index + 1), this.levels.get(indexInLevelTable >>> 18).getXAt(index));
                return max;
            }
            default:
                return this.levels.get((node & 0xfffffff) >>> 18).getXAt(node & 0x3ffff);
        }
    }

    /**
     * Mirrors getLowerBound on the other axis: 0x8 gives maxFirst, 0x9 minFirst, 0xc the larger
     * endpoint y, 0xd the smaller, and point handles their y.
     */
    public double getUpperBound(int node) {
        switch (node & 0xf0000000) {
            case 0x80000000:
            {
                return this.nodes.get(node & 0xfffffff & (0xfffffff)).getMaxFirst();
            }
            case 0x90000000:
            {
                return this.nodes.get(node & 0xfffffff & (0xfffffff)).getMinFirst();
            }
            case 0xc0000000:
            {
                final int indexInLevelTable = (node & 0xfffffff);
                final PointSequence pathSeq = this.levels.get(indexInLevelTable >>> 18);
                final int index = (indexInLevelTable & 0x0003ffff);
                final double min = Math.max(pathSeq.getYAt(index + 1), this.levels.get(indexInLevelTable >>> 18).getYAt(index));
                return min;
            }
            case 0xd0000000:
            {
                final int indexInLevelTable = (node & 0xfffffff);
                final PointSequence pathSeq = this.levels.get(indexInLevelTable >>> 18);
                final int index = (indexInLevelTable & 0x0003ffff);
                final double max = Math.min(pathSeq.getYAt(index + 1), this.levels.get(indexInLevelTable >>> 18).getYAt(index));
                return max;
            }
            default:
                int indexInLevelTable = (node & 0xfffffff);
                return this.levels.get((((indexInLevelTable) >>> 18))).getYAt((indexInLevelTable & 0x0003ffff));
        }
    }
}
