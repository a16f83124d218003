/*
 * Turns a stream of command tokens into trackers appended to design.trackers, and into segment and
 * count settings on design.design. Each creation command stores in objectStart the index its
 * tracker will take. Later modifier commands (scale, position, control points, colour, copy)
 * therefore act on the most recently created or selected object. The count of numbers the reader
 * fills into values picks which constructor form is used. Every branch returns false.
 */
package com.selvitro.tat.touchembroideryfree.shape;

import com.selvitro.tat.touchembroideryfree.parser.PathParser;

import java.util.ArrayList;

/**
 * Builds trackers of the design from single-letter commands and their numeric arguments.
 */
class CommandParser implements PathParser.TokenListener {
    final TrackerList design;
    /**
     * Scratch buffer reused by every command; seven slots fit the longest form, the full "O" arc.
     */
    final double[] values;
    /**
     * Index of the current object for modifier commands. Creation commands set it before adding
     * anything. When such a command reads too few values and adds nothing, it equals the list
     * size, and the range checks below turn later modifiers into no-ops.
     */
    int objectStart = 0;

    CommandParser(TrackerList design) {
        this.design = design;
        this.values = new double[7];
    }

    @Override
    public boolean onToken(String token, PathParser.AttributeReader attributeReader) {
        switch (token) {
            case "G": {
                // The swarm is centred on the current view centre in scene coordinates.
                objectStart = design.trackers.size();
                SwarmObject swarm = new SwarmObject(design, design.view.getViewCenterInSceneX(), design.view.getViewCenterInSceneY());
                design.trackers.add(swarm);
                // The first number sets damping. Member indices are read only when a damping value
                // was present.
                if (attributeReader.readValues(values, 1) == 1) {
                    swarm.setDamping(values[0]);
                    while (attributeReader.readValues(values, 1) == 1) {
                        swarm.addMember((int) values[0]);
                    }
                }
                return false;
            }
            case "g": {
                // Unlike "G", every number here is a member index and damping is not set.
                objectStart = design.trackers.size();
                SwarmObject swarm = new SwarmObject(design, design.view.getViewCenterInSceneX(), design.view.getViewCenterInSceneY());
                design.trackers.add(swarm);
                while (attributeReader.readValues(values, 1) == 1) {
                    swarm.addMember((int) values[0]);
                }
                return false;
            }
            case "I":
            case "i":
                objectStart = design.trackers.size();
                SwitchObject switchObject;
                // One value fills all three slots. Two values repeat the first in the first two
                // slots, so "i 4 7" gives (4, 4, 7). With no values nothing is added.
                switch (attributeReader.readValues(values, 3)) {
                    case 0:
                        return false;
                    case 1:
                        switchObject = new SwitchObject(design, (int) values[0], (int) values[0], (int) values[0]);
                        break;
                    case 2:
                        switchObject = new SwitchObject(design, (int) values[0], (int) values[0], (int) values[1]);
                        break;
                    case 3:
                        switchObject = new SwitchObject(design, (int) values[0], (int) values[1], (int) values[2]);
                        break;
                    default:
                        return false;
                }
                design.trackers.add(switchObject);
                return false;
            case "O":
                objectStart = design.trackers.size();
                ArcShape ellipse;
                // The count maps to progressively fuller forms. 1: center only with radius 0. 2:
                // adds a fixed radius. 3: one tracker pair drives both angle and radius. 4: adds
                // the start angle in degrees. 5: adds a radius offset. 6: gives the radius its own
                // pair. 7: matches ArcShape.encode exactly.
                switch (attributeReader.readValues(values, 7)) {
                    case 0:
                        return false;
                    case 1:
                        ellipse = new ArcShape((int) values[0], design, -1, -1, 0, -1, -1, 0);
                        break;
                    case 2:
                        ellipse = new ArcShape((int) values[0], design, -1, -1, 0, -1, -1, values[1]);
                        break;
                    case 3:
                        ellipse = new ArcShape((int) values[0], design, (int) values[1], (int) values[2], 0, (int) values[1], (int) values[2], 0);
                        break;
                    case 4:
                        ellipse = new ArcShape((int) values[0], design, (int) values[1], (int) values[2], values[3], (int) values[1], (int) values[2], 0);
                        break;
                    case 5:
                        ellipse = new ArcShape((int) values[0], design, (int) values[1], (int) values[2], values[3], (int) values[1], (int) values[2], values[4]);
                        break;
                    case 6:
                        ellipse = new ArcShape((int) values[0], design, (int) values[1], (int) values[2], values[3], (int) values[4], (int) values[5], 0);
                        break;
                    default:
                        ellipse = new ArcShape((int) values[0], design, (int) values[1], (int) values[2], values[3], (int) values[4], (int) values[5], values[6]);
                        break;
                }

                design.trackers.add(ellipse);
                return false;
            case "o": {
                objectStart = design.trackers.size();
                ArcShape arc;
                // Here the center also serves as the start of the angle pair, so values[1] alone
                // sets the direction and, in the short forms, the distance. Fewer than two values
                // create nothing.
                switch (attributeReader.readValues(values, 7)) {
                    case 0:
                    case 1:
                        return false;
                    case 2:
                        arc = new ArcShape((int) values[0], design, (int) values[0], (int) values[1], 0, (int) values[0], (int) values[1], 0);
                        break;
                    case 3:
                        arc = new ArcShape((int) values[0], design, (int) values[0], (int) values[1], values[2], (int) values[0], (int) values[1], 0);
                        break;
                    case 4:
                        // With four values the fourth is a fixed radius and the distance
                        // measurement is switched off.
                        arc = new ArcShape((int) values[0], design, (int) values[0], (int) values[1], values[2], -1, -1, values[3]);
                        break;
                    case 5:
                        arc = new ArcShape((int) values[0], design, (int) values[0], (int) values[1], values[2], (int) values[3], (int) values[4], 0);
                        break;
                    default:
                        arc = new ArcShape((int) values[0], design, (int) values[0], (int) values[1], values[2], (int) values[3], (int) values[4], values[5]);
                        break;
                }

                design.trackers.add(arc);
                return false;
            }
            case "S":
            case "s":
                // Scales the current object: one value scales uniformly, two scale x and y
                // separately. Without a current object the values are left unread.
                if (objectStart >= 0 && objectStart < design.trackers.size()) {
                    Tracker tracker = design.trackers.get(objectStart);
                    switch (attributeReader.readValues(values, 2)) {
                        case 1:
                            tracker.setScaleX(values[0]);
                            tracker.setScaleY(values[0]);
                            break;
                        case 2:
                            tracker.setScaleX(values[0]);
                            tracker.setScaleY(values[1]);
                            break;
                        case 3:
                            tracker.setScaleX(values[0]);
                            tracker.setScaleY(values[1]);
                            tracker.setAngle(values[2]);
                            break;
                        default:
                            return false;
                    }
                }
                return false;
            case "P":
            case "p": {
                objectStart = design.trackers.size();
                PolylineShape polyline = new PolylineShape(design);
                design.trackers.add(polyline);
                // Points are read in pairs until a pair is incomplete. "P" takes them as fractions
                // of the view's real size, and "p" as absolute coordinates, which is the form
                // PolylineShape.encode writes.
                while (attributeReader.readValues(values, 2) == 2) {
                    if (token.equals("P")) {
                        polyline.addPathPoint(design.view.getRealWidth() * values[0],
                                design.view.getRealHeight() * values[1]);
                    } else {
                        polyline.addPathPoint(values[0], values[1]);
                    }
                }
                return false;
            }
            case "C":
            case "c":
                if (objectStart >= 0 && objectStart < design.trackers.size()) {
                    Tracker tracker = design.trackers.get(objectStart);
                    // Control points and colour apply only when the current object is a polyline.
                    if (tracker instanceof PolylineShape) {
                        PolylineShape polyline = (PolylineShape) tracker;
                        if (token.equals("C")) {
                            // A lone leading value becomes control point (0, value), the form
                            // PolylineShape.encode writes first. The remaining numbers are read as
                            // x y pairs.
                            if (attributeReader.readValues(values, 1) == 1) polyline.addControlPoint(0, values[0]);
                            while (attributeReader.readValues(values, 2) == 2)
                                polyline.addControlPoint(values[0], values[1]);
                        } else {
                            if (attributeReader.readValues(values, 1) == 1) polyline.setColorCode((int) values[0]);
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
                return false;
            case "N":
            case "n":
                // With a value, an existing index becomes the current object without any range
                // check. Without a value, the current object, if it exists, is copied and the
                // copy becomes current.
                if (attributeReader.readValues(values, 1) == 1) {
                    objectStart = (int) values[0];
                } else if (objectStart >= 0 && objectStart < design.trackers.size()) {
                    Tracker tracker = design.trackers.get(objectStart).copy();
                    design.trackers.add(tracker);
                    objectStart = design.trackers.size() - 1;
                }
                return false;
            case "L":
                // Positions are fractions of the view's real size, so 0.5 0.5 on an 800 by 600
                // view sets (400, 300). Both values are required.
                if (objectStart >= 0 && objectStart < design.trackers.size()) {
                    if (attributeReader.readValues(values, 2) == 2) {
                        Tracker tracker = design.trackers.get(objectStart);
                        tracker.setPosition(design.view.getRealWidth() * values[0],
                                design.view.getRealHeight() * values[1]);
                    }
                } else {
                    return false;
                }
                return false;
            // Same as "L" but with absolute coordinates.
            case "l":
                if (objectStart >= 0 && objectStart < design.trackers.size()) {
                    if (attributeReader.readValues(values, 2) == 2) {
                        Tracker tracker = design.trackers.get(objectStart);
                        tracker.setPosition(values[0], values[1]);
                    }
                } else {
                    return false;
                }
                return false;
            case "V":
            case "v":
                // A plain point tracker; no numbers are read.
                objectStart = design.trackers.size();
                Tracker tracker = new PointTracker(design);
                design.trackers.add(tracker);
                return false;
            case "R":
            case "r":
                objectStart = design.trackers.size();
                // Two values give a parent index and a scale, one gives a scale only, and none
                // gives the default circle. This mirrors what CircleShape.encode emits.
                switch (attributeReader.readValues(values, 2)) {
                    case 2:
                        CircleShape circle = new CircleShape((int) values[0], design, values[1]);
                        design.trackers.add(circle);
                        break;
                    case 1:
                        circle = new CircleShape(design, values[0]);
                        design.trackers.add(circle);
                        break;
                    case 0:
                        circle = new CircleShape(design);
                        design.trackers.add(circle);
                }
                return false;
            case "F":
                objectStart = design.trackers.size();
                // "F" and "f" both need one index and differ only in the flag passed to
                // PointObject.
                if (attributeReader.readValues(values, 1) == 1) {
                    PointObject point = new PointObject(design, (int) values[0], true);
                    design.trackers.add(point);
                }
                return false;
            case "f":
                objectStart = design.trackers.size();
                if (attributeReader.readValues(values, 1) == 1) {
                    PointObject point = new PointObject(design, (int) values[0], false);
                    design.trackers.add(point);
                }
                return false;
            case "A":
            case "a": {
                objectStart = design.trackers.size();
                // Every number becomes a group index. With no numbers, an empty group is still
                // added.
                GroupObject group = new GroupObject(design);
                while (attributeReader.readValues(values, 1) == 1) {
                    group.addIndex((int) values[0]);
                }
                design.trackers.add(group);
                return false;
            }
            case "b":
                objectStart = design.trackers.size();
                FillObject fill;
                // The first number is an index and the optional second defaults to 1. With no
                // numbers nothing is added.
                switch (attributeReader.readValues(values, 2)) {
                    case 1:
                        fill = new FillObject(design, (int) values[0], 1);
                        break;
                    case 2:
                        fill = new FillObject(design, (int) values[0], (int) values[1]);
                        break;
                    default:
                        return false;
                }
                design.trackers.add(fill);
                return false;
            case "B":
                objectStart = design.trackers.size();
                FillObject fillTracker;
                switch (attributeReader.readValues(values, 2)) {
                    case 1:
                        fillTracker = new FillObject(design, (int) values[0], 1);
                        break;
                    case 2:
                        fillTracker = new FillObject(design, (int) values[0], (int) values[1]);
                        break;
                    default:
                        return false;
                }
                // The only difference from "b" is the absolute flag.
                fillTracker.setAbsolute(true);
                design.trackers.add(fillTracker);
                return false;
            case "D":
                // Each number becomes its own one-index segment, each preceded by ensureSegment.
                // With no numbers only ensureSegment runs. objectStart is not changed.
                if (attributeReader.readValues(values, 1) == 1) {
                    int first = (int) values[0];
                    design.design.ensureSegment();
                    design.design.addSegment(new int[]{first});
                    while (attributeReader.readValues(values, 1) == 1) {
                        first = (int) values[0];
                        design.design.ensureSegment();
                        design.design.addSegment(new int[]{first});
                    }
                } else {
                    design.design.ensureSegment();
                }
                return false;
            case "d": {
                // All numbers go into a single segment; with no numbers an empty segment is still
                // added.
                ArrayList<Integer> indices = new ArrayList<>();
                while (attributeReader.readValues(values, 1) == 1)
                    indices.add((int) values[0]);

                int[] indexArray = new int[indices.size()];
                for (int i = 0; i < indices.size(); ++i)
                    indexArray[i] = indices.get(i);
                design.design.addSegment(indexArray);
                return false;
            }
            case "K":
            case "k": {
                // The mode is set from the current tracker count whenever design.design is empty,
                // before any numbers are read.
                if (design.design.isEmpty()) {
                    design.design.setMode(design.trackers.size());
                }
                ArrayList<Integer> indices = new ArrayList<Integer>();
                while (attributeReader.readValues(values, 1) == 1)
                    indices.add((int) values[0]);

                // With no numbers the counts are left unchanged.
                if (indices.isEmpty()) {
                    return false;
                } else {
                    int[] indexArray = new int[indices.size()];
                    for (int i = 0; i < indices.size(); ++i)
                        indexArray[i] = indices.get(i);

                    design.design.setCounts(indexArray);
                    return false;
                }
            }
        }
        // Unrecognised tokens are ignored.
        return false;
    }
}
