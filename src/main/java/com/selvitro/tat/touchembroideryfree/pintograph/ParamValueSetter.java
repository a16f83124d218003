/*
 * Applies parsed tokens to an epicycloid scene: each token letter reads its attributes in a fixed
 * order, passing the scene's current values to the reader, and assigns them to the scene.
 * Unrecognised tokens are ignored, and false is returned for every token.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import com.selvitro.tat.touchembroideryfree.parser.PathParser;

class ParamValueSetter implements PathParser.TokenListener {

  EpicycloidScene scene;
  ParamValueSetter(EpicycloidScene s) {
    scene = s;
  }

  @Override
  public boolean onToken(String token, PathParser.AttributeReader a)
  {
    switch (token) {
      case "p":  // parameters
        // The read order is radius, loop radius, offset; swapping reads would assign values to the
        // wrong fields.
        scene.radius = a.read(scene.radius);
        scene.loopRadius = a.read(scene.loopRadius);
        scene.offset = a.read(scene.offset);
        break;
      case "r":  // angle
        scene.angle = a.read(scene.angle);
        break;
      case "T":
        scene.rotations = a.read(scene.rotations);
        // followed by the degree step
        scene.degreeStep = a.read(scene.degreeStep);
        break;
      case "t":
        scene.degreeStep = a.read(scene.degreeStep);
        break;
      case "l":  // location
        // Location reads pass 0 rather than the current position, then move the scene exactly
        // there.
        double x = a.read(0.);
        double y = a.read(0.);
        scene.moveToExact(x, y);
        break;
      case "R":
        scene.scale = a.read(scene.scale);
        // followed by the angle
        scene.angle = a.read(scene.angle);
        break;
      case "c":
        // The colour is read as an int, seeded with the stitch paint's current colour, and written
        // back to that paint.
        int col = a.read(scene.stitchPaint.getColor());
        scene.stitchPaint.setColor(col);
        break;
    }
    return false;
  }
}
