/*
 * Supplies the turn angles for drawing: each side returns the base angle plus its own offset, plus
 * a random term when jitter is nonzero, and the left value is negated so the two sides turn
 * opposite ways.
 */
package com.selvitro.tat.touchembroideryfree.fractal;

import java.util.Random;

class AngleJitter {
	double offsetForward = 0.0;
	double offsetBackward = 0.0;
	double jitter = 0.0;
	double baseAngle = 90.0;
	private Random random;

	public double getLeftAngle() {
		double r = 0.0;
		if (jitter != 0.0) {
			if (random == null)
				random = new Random();
			// The random term lies in [-jitter/2, jitter/2); for example, jitter 10 gives -5 up to
			// just under 5. The Random is created only when a nonzero jitter first needs it.
			r = random.nextDouble() * jitter - jitter / 2.0;
		}
		return -(baseAngle + offsetBackward + r);
	}

	public double getRightAngle() {
		double r = 0.0;
		if (jitter != 0.0) {
			if (random == null)
				random = new Random();
			r = random.nextDouble() * jitter - jitter / 2.0;
		}
		return baseAngle + offsetForward + r;
	}
}
