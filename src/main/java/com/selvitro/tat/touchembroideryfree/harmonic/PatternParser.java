/*
 * Reads the tokens written by PatternView.getPath back into its owner. Each letter token sets a
 * view parameter, moves the view, sets the paint colour or appends one stitch. The values array is
 * a scratch buffer shared by every 's' token. It can be reused because each Pendulum receives its
 * nine numbers as primitive arguments.
 */
package com.selvitro.tat.touchembroideryfree.harmonic;

import com.selvitro.tat.touchembroideryfree.parser.PathParser;
import com.selvitro.tat.touchembroideryfree.path.curve.Pendulum;

class PatternParser implements PathParser.TokenListener {
    final PatternView owner;
    final double[] values;

    PatternParser(PatternView owner, double[] values) {
        this.owner = owner;
        this.values = values;
    }

    @Override
    public boolean onToken(String token, PathParser.AttributeReader reader) {
        switch (token) {
            case "R":
                owner.scale = reader.readFloat(owner.scale);
            case "r":
                owner.rotation = reader.readFloat(owner.rotation);
                break;
            case "T":
                owner.length = reader.readFloat(owner.length);
            case "t":
                owner.step = reader.readFloat(owner.step);
                break;
            case "l": {
                // The position is applied only when both coordinates parse; a lone x is ignored.
                Double x = reader.readDouble();
                Double y = reader.readDouble();
                if(x != null && y != null)
                    owner.moveToExact(x, y);
            } break;
            case "s": {
                int count = reader.readDoubles(values, 9);
                // A stitch needs all nine numbers plus an integer type and sides, in getPath's
                // order; anything short of that adds no stitch.
                if(count == 9) {
                    Integer type = reader.readInteger();
                    Integer sides = reader.readInteger();
                    if(type != null && sides != null) {
                        Pendulum p = new Pendulum(
                                values[0], values[1],
                                values[2], values[3], values[4], values[5],
                                values[6], values[7], values[8],
                                type, sides
                                );
                        owner.stitches.add(p);
                    }
                }
            } break;
            case "c":
                int color = reader.readInt(owner.paint.getColor());
                owner.paint.setColor(color);
                break;
        }
        return false;
    }
}
