/*
 * Applies each parsed command of a fractal path to the given FractalItem by writing its fields
 * directly. Commands arrive in text order, so later ones see the effect of earlier ones; for
 * example, 'i' iterates whichever axiom and lower map have been read so far. Upper and lower case
 * letters name the same command, except for t/T, which fill different maps, and n/N.
 */
package com.selvitro.tat.touchembroideryfree.fractal;

import com.selvitro.tat.touchembroideryfree.parser.PathParser;

class PathCommandListener implements PathParser.TokenListener {
	final FractalItem fractal;

	PathCommandListener(FractalItem fractal) {
		this.fractal = fractal;
	}

	@Override
	public boolean onToken(String cmd, PathParser.AttributeReader ar) {
		switch (cmd) {
		case "A":
		case "a":
			// The axiom is kept in axiom for getPath. pathString is the copy that iterate
			// rewrites.
			fractal.pathString = fractal.axiom = ar.readString();
			// A repeated 'a' replaces both fields, discarding any iteration done before it.
			break;

		case "T":
			// Repeated 'T' commands merge into one map, and a later key overwrites an earlier one.
			if (fractal.upperMap == null)
				fractal.upperMap = new ReplacementMap();
			fractal.upperMap.parse(ar.readString());
			break;

		case "t":
			if (fractal.lowerMap == null)
				fractal.lowerMap = new ReplacementMap();
			fractal.lowerMap.parse(ar.readString());
			break;

		case "n":
		case "N":
			// 'N' takes a division count instead of an angle: N4 becomes 360/4 = 90.
			Double p = ar.nextDouble();
			if (p == null)
				return false;
			else if (cmd.equals("N"))
				p = 360.0 / p;
			fractal.angle.baseAngle = p;

			// If a number is missing, the case ends early and the remaining angle fields keep
			// their earlier values. A bare "N5" therefore sets only the base angle, to 72.
			if ((p = ar.nextDouble()) == null)
				return false;
			fractal.angle.jitter = p;

			if ((p = ar.nextDouble()) == null)
				return false;
			fractal.angle.offsetBackward = p;

			if ((p = ar.nextDouble()) == null)
				return false;
			fractal.angle.offsetForward = p;
			break;

		case "d":
			// Missing numbers fall back to 25 and 2.
			fractal.scale = ar.readDouble(25.0);
			fractal.step = ar.readDouble(2.0);
			break;

		case "C":
		case "c":
			// A missing color leaves both color and paint unchanged.
			Integer c = ar.nextInteger();
			if (c != null)
				fractal.paint.setColor(fractal.color = (c | 0xff000000));
			break;

		case "P":
		case "p":
			// A missing coordinate keeps the current one.
			float px = ar.readFloat(fractal.getLeft()), py = ar.readFloat(fractal.getTop());
			fractal.moveToAndRefresh(px, py);
			break;

		case "I":
		case "i":
			// The count is reset and then counts only the passes that succeed, stopping at the
			// first failure.
			fractal.iterations = 0;
			Integer count = ar.nextInteger();
			for (int i = 0, iterations = count == null ? 0 : count; i < iterations; i++) {
				if (!fractal.iterate())
					break;
			}
			// Renders at once so the model reflects the iterated string, even if no later command
			// triggers a render.
			fractal.renderFractal();
			fractal.updateLines();
			break;
		}
		// Every handled command returns false.
		return false;
	}
}
