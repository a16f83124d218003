/*
 * Flattens a document tree into a list of stitch groups and moves between stitches with encoded
 * indices. The constructor walks the tree once; encode, groupIndex and stitchIndex pack and unpack
 * indices, and offsetIndex, absoluteIndex and getStitch use them to step, count and look up
 * stitches. Lookups that fall out of range return null or the original index instead of throwing.
 */
package com.selvitro.tat.touchembroideryfree.path2;

import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.path.Point;
import com.selvitro.tat.touchembroideryfree.path.PointSeries;
import com.selvitro.tat.touchembroideryfree.path.PointSequence;

import java.util.ArrayList;

/**
 * Indexes the stitches of a document's paths. A stitch is addressed by an int
 * holding its group in the upper 12 bits and its position within that group
 * in the lower 20 bits.
 */
class StitchIndex {

    /**
     * groups and groupColors are parallel lists: one index refers to one path in both. Adds and
     * removes must stay paired.
     */
    private final ArrayList<PointSequence> groups;
    private final ArrayList<Integer> groupColors;
    private final SceneManager document;

    public StitchIndex(SceneManager document) {
        groups = new ArrayList<PointSequence>();
        groupColors = new ArrayList<Integer>();
        collectGroups(document.getView());
        this.document = document;
    }

    /**
     * Pre-order walk: a parent's path is added before any of its children's, so group numbers
     * follow tree order.
     */
    private void collectGroups(DesignObject el) {
        if (el.hasPath()) {
            groups.add(el.getData());
            groupColors.add(el.getColor());
        }
        if (el.hasChildren()) {
            for (DesignObject j : el.getChildren()) {
                collectGroups(j);
            }
        }
    }

    public static int encode(int group, int stitch) {
        // The shift binds before the mask, so encode(2, 7) is 0x200007. Groups above 4095 and
        // stitches above 0xfffff are cut to their low bits.
        return (group << 20 & 0xfff00000) | (stitch & 0x000fffff);
    }

    private int groupIndex(int browseForm) {
        // The unsigned shift keeps group numbers 2048 to 4095 positive.
        return browseForm >>> 20;
    }

    public int stitchIndex(int browseForm) {
        return browseForm & 0x000fffff;
    }

    public int stitchCount() {
        int s = 0;
        for (PointSequence path : groups) {
            s += path.size();
        }
        return s;
    }

    public int groupCount() {
        return groups.size();
    }

    public Point getStitch(int stitch) {
        try {
            return getGroup(groupIndex(stitch)).getPoint(stitchIndex(stitch));
        } catch (Exception e) {
            return null;
        }
    }

    public int getGroupColor(int group) {
        return groupColors.get(group);
    }

    public int absoluteIndex(int stitch) {
        int i = 0;
        int s = 0;
        int group = groupIndex(stitch);
        // Sums the sizes of the groups before the stitch's own: with groups of 5 and 3, encode(1,
        // 2) gives 5 + 2 = 7. A group number past the end adds every group's size.
        while (group != i && i < groupCount()) {
            PointSequence path = getGroup(i);
            s += path.size();
            i++;
        }
        s+=stitchIndex(stitch);
        return s;
    }

    public int indexOfGroup(PointSequence g) {
        return groups.indexOf(g);
    }

    public PointSequence getGroup(int index) {
        return groups.get(index);
    }

    public PointSequence findGroup(int browseForm) {
        try {
            return getGroup(groupIndex(browseForm));
        } catch (Exception e) {
            return null;
        }
    }

    public void removeStitch(int index) {
        PointSequence g = findGroup(index);
        if (g instanceof PointSeries) {
            int ix = stitchIndex(index);
            PointSeries g2 = (PointSeries) g;
            if (ix >= g2.size()) {
                return; //don't remove stitches that don't exist.
            }
            if (g2.isEmpty()) {
                return;
            }
            g2.removePoint(ix);
            if (g2.isEmpty()) {
                // Removing from both lists shifts every later group down by one, so encoded
                // indices held for those groups now address the following group.
                int x = groups.indexOf(g);
                if (x >= 0) {
                    groups.remove(x);
                    groupColors.remove(x);
                    document.setOpacity(0);
                }
            }
        }
    }

    public int offsetIndex(int index, int offset) {
        try {
            int ngroup = groupIndex(index);
            PointSequence group = null;
            if (ngroup < groups.size()) {
                group = groups.get(ngroup);
            }
            int stitch = stitchIndex(index);
            // Stepping back: with groups of 5 and 3, (1,0) moved by -1 gives stitch -1, moves to
            // group 0 and adds its size 5, landing on (0,4).
            while ((stitch += offset) < 0) {
                ngroup--;
                group = groups.get(ngroup);
                offset = group.size();
            }
            // Stepping forward: (0,4) moved by 1 gives stitch 5, past group 0's 5 stitches, so it
            // becomes (1,0). Running past the last group makes groups.get throw, as does a null
            // group, and the original index is kept.
            while (stitch >= group.size()) {
                stitch -= group.size();
                ngroup++;
                group = groups.get(ngroup);
            }
            index = StitchIndex.encode(ngroup, stitch);
        } catch (Exception x) {
            // out of range: keep the original index
        }
        return index;
    }
}
