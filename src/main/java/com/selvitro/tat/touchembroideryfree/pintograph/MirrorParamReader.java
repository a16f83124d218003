/*
 * Fills a SpinMirrorTool from a parsed path string. Token s sets the axis start and f sets the
 * end, reading two floats each, and a sets the angle from one float. Any other token changes
 * nothing.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import com.selvitro.tat.touchembroideryfree.parser.PathParser;

class MirrorParamReader implements PathParser.TokenListener {
    final SpinMirrorTool owner;

    MirrorParamReader(SpinMirrorTool tool) {
        owner = tool;
    }

    @Override
    public boolean onToken(String token, PathParser.AttributeReader reader) {
        // These tokens match the ones getPath writes and setPath declares as "sfa".
        switch(token) {
            case "s":
                owner.startX = reader.readFloat(owner.startX);
                owner.startY = reader.readFloat(owner.startY);
                break;
            case "f":
                owner.endX = reader.readFloat(owner.endX);
                owner.endY = reader.readFloat(owner.endY);
                break;
            case "a":
                owner.angle = reader.readFloat(owner.angle);
                break;
        }
        return false;
    }
}
