/*
 * Turns parsed path tokens into strokes appended to a GridScene's list. Shape commands "g", "b"
 * and "r" each build a new stroke, remember it and add it; attribute commands "c" and "w" change
 * the paint of the most recently built stroke. Every branch returns false.
 */
package com.selvitro.tat.touchembroideryfree.layers.pintograph;

import android.graphics.Color;
import com.selvitro.tat.touchembroideryfree.parser.PathParser;
import com.selvitro.tat.touchembroideryfree.path.PointSeries;

class ShapeBuilder implements PathParser.TokenListener {
    /**
     * Most recent shape; since the list holds the same object, later color and width commands
     * still change it after it has been added.
     */
    Stroke shape;
    final GridScene owner;

    ShapeBuilder(GridScene gridScene) {
        this.owner = gridScene;
    }

    @Override // com.selvitro.tat.touchembroideryfree.parser.PathParser.TokenListener
    public boolean onToken(String command, PathParser.AttributeReader attrs) {
        switch (command.hashCode()) {
            case 98:
                if (command.equals("b")) {
                    // Steps default to 50; x,y pairs are read until y comes back missing, so a
                    // lone trailing x is dropped.
                    int steps = attrs.readInt(50);
                    PointSeries points = new PointSeries();
                    while (true) {
                        Float x = attrs.readOptionalFloat();
                        Float y = attrs.readOptionalFloat();
                        if (y == null) {
                            this.shape = new CurveGuide(points.toArray(), steps);
                            break;
                        } else {
                            points.addPoint(x.floatValue(), y.floatValue());
                        }
                    }
                    break;
                }
                return false;
            case 99:
                if (command.equals("c")) {
                    Stroke stroke = this.shape;
                    // A color or width that comes before any shape has nothing to apply to and is
                    // ignored.
                    if (stroke == null) {
                        return false;
                    }
                    stroke.getPaint().setColor(attrs.readInt(Color.BLACK));
                    return false;
                }
                return false;
            case 103:
                if (command.equals("g")) {
                    // Angle, spacing, minScale and maxScale default to 0, 100, 0 and infinity when
                    // absent.
                    this.shape = new GridLines(attrs.readFloat(0.0f), attrs.readFloat(100.0f), attrs.readFloat(0.0f), attrs.readFloat(Float.POSITIVE_INFINITY));
                    break;
                }
                return false;
            case 114:
                if (command.equals("r")) {
                    int steps2 = attrs.readInt(50);
                    PointSeries points2 = new PointSeries();
                    while (true) {
                        Float tx = attrs.readOptionalFloat();
                        Float ty = attrs.readOptionalFloat();
                        // Unlike "b", reading stops when either coordinate is missing.
                        if (ty == null || tx == null) {
                            this.shape = new RadialStroke(points2.toArray(), steps2);
                            break;
                        } else {
                            points2.addPoint(tx.floatValue(), ty.floatValue());
                        }
                    }
                    break;
                }
                return false;
            case 119:
                if (command.equals("w")) {
                    Stroke stroke2 = this.shape;
                    if (stroke2 == null) {
                        return false;
                    }
                    stroke2.getPaint().setStrokeWidth(attrs.readFloat(1.0f));
                    return false;
                }
                return false;
            default:
                return false;
        }
        // Reached only through the break of a shape command, so each "g", "b" or "r" adds exactly
        // one stroke.
        this.owner.shapes.add(this.shape);
        return false;
    }
}
