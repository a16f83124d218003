/*
 * Turns path-description tokens into segments of a ShapePath: each call to onToken handles one
 * command and appends to, or adjusts, the owner it was built with. Command "s" adds a segment from
 * explicit coordinate pairs and "d" adds one of randomly scattered points. Four single letters
 * each add a mirrored segment with a fixed argument, and "x" and "y" set the owner's scales. Only
 * the "s" and "d" branches end with updateLastSegment, and every branch returns false.
 */
package com.selvitro.tat.touchembroideryfree.curve;

import java.util.Random;

import com.selvitro.tat.touchembroideryfree.parser.PathParser;

class PathCommandParser implements PathParser.TokenListener {
    final ShapePath owner;

    /**
     * Two-float scratch array reused for each coordinate pair read in the "s" branch.
     */
    final float[] buffer;

    PathCommandParser(ShapePath path) {
        this.owner = path;
        this.buffer = new float[2];
    }
    
    @Override
    public boolean onToken(String command, PathParser.AttributeReader reader) {
        switch (command) {
            case "s":
                owner.appendEmptySegment();
                // Points are read in pairs until the reader yields fewer than two floats, so a
                // trailing lone value is dropped and a bare "s" leaves an empty segment.
                while (2 == reader.readFloats(buffer, 2)) {
                    owner.appendPoint(buffer[0], buffer[1]);
                }
                break;

            case "f":
                owner.appendMirroredSegment(2);
                return false;
                
            case "r":
                owner.appendMirroredSegment(1);
                return false;
                
            case "b":
                owner.appendMirroredSegment(3);
                return false;
                
            case "n":
                owner.appendMirroredSegment(0);
                return false;

            case "d": {
                // a negative count or size picks a random value up to its magnitude
                int maxSpacing = reader.readInt(3);
                if (maxSpacing == 0) {
                    return false;
                }
                float deltaX = reader.readFloat(1f);
                float deltaY = reader.readFloat(1f);
                float centreX = reader.readFloat(0f);
                float centreY = reader.readFloat(0f);

                Random random = new Random();

                // nextInt(n) gives 0 to n-1, so a count of -4 becomes a count from 1 to 4.
                if (maxSpacing < 0) {
                    maxSpacing = random.nextInt(-maxSpacing) + 1;
                }

                // A negative width becomes a random width between zero and its magnitude, and a
                // non-zero centre offset is then drawn from minus to plus its magnitude; e.g.
                // deltaX -2 with centreX 3 gives a width under 2 and an offset in [-3, 3).
                if (deltaX < 0) {
                    deltaX *= -random.nextFloat();
                    if (0 != centreX) {
                        centreX = Math.abs(centreX);
                        centreX = 2 * centreX * random.nextFloat() - centreX;
                    }
                }

                if (deltaY < 0) {
                    deltaY *= -random.nextFloat();
                    if (0 != centreY) {
                        centreY = Math.abs(centreY);
                        centreY = 2 * centreY * random.nextFloat() - centreY;
                    }
                }

                owner.appendEmptySegment();
                for (int i = 0; i < maxSpacing; i++) {
                    // With deltaY 1 and centreY 0 the first coordinate lies in [0, 1); the second
                    // lies within deltaX either side of centreX, e.g. [-1, 1) for the values 1 and
                    // 0.
                    float x = (random.nextFloat() * deltaY) - ((deltaY - 1) / 2) + centreY;
                    float y = 2 * deltaX * random.nextFloat() - deltaX + centreX;
                    owner.appendPoint(x, y);
                }
                break;
            }

            case "y":
                owner.scaleY = reader.readFloat(1f);
                return false;
                
            case "x":
                owner.scaleX = reader.readFloat(1f);
                return false;

            default:
                return false;
        }
        owner.updateLastSegment();
        return false;
    }
}
