/*
 * Builds a random fractal path on press and applies it. It chooses a division count L and builds
 * an axiom and a rule for F from turtle letters and turn runs, then appends "i2". The code is
 * shown as a toast and stored as entryName, and the view is fitted to the drawing. The generators
 * share one Random and use ReplacementMap's run checks to accept or reject candidates.
 */
package com.selvitro.tat.touchembroideryfree.fractal;

import android.text.TextUtils;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.TouchButton;

import java.util.Collections;
import java.util.Random;

class RandomPatternHandler extends TouchButton {
	final FractalItem fractal;
	final Random random = new Random();

	RandomPatternHandler(FractalItem fractal, SceneView sceneView, int iconResId) {
		super(sceneView, iconResId);
		this.fractal = fractal;
	}

	/**
	 * randomInt(3, 6) yields 3 to 8, which becomes both the 'N' division count and the limit on
	 * turn runs.
	 */
	private int randomLength() {
		return randomInt(3, 6);
	}

	/**
	 * Produces a leading turn run followed by two or three letters from chars, each with its own
	 * run after it. For L=4 a result could be "--F+B".
	 */
	private String randomSpaced(String chars, int L) {
		int len = randomInt(2, 3);
		StringBuilder sb = new StringBuilder(signPadding(L));
		for (int i = 0; i < len; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
			sb.append(signPadding(L));
		}
		return sb.toString();
	}

	/**
	 * Rejection sampling: draws strings of 3 to 10 characters until isBalanced accepts one.
	 */
	private String randomValid(String chars, int L) {
		String s;
		do {
			s = randomChars(chars, randomInt(3, 8));
		} while (!ReplacementMap.isBalanced(s, L));
		return s;
	}

	/**
	 * Returns start plus a value in [0, width).
	 */
	private int randomInt(int start, int width) {
		return start + random.nextInt(width);
	}

	private String randomChars(String chars, int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0, N = chars.length(); i < len; i++) {
			sb.append(chars.charAt(random.nextInt(N)));
		}
		return sb.toString();
	}

	/**
	 * Only 3-character candidates with a drawing letter in the middle can pass isStraight. For
	 * L=4, "+F-" is repeated into "+F-+F-+F-+F-".
	 */
	private String randomRepeated(String chars, int L) {
		String s;
		do {
			s = randomChars(chars, randomInt(1, 3));
		} while (!ReplacementMap.isStraight(s, L));
		return TextUtils.join("", Collections.nCopies(L, s));
	}

	// A single random turn count, written as a run of '+' or of '-'.
	private String signPadding(int L) {
		// The two loops write the count as a run of '+' (positive), a run of '-' (negative), or
		// nothing (zero).
		StringBuilder sb = new StringBuilder();
		int plus;
		// nextInt(L) - L/2 gives a signed count: for L=5 it spans -2 to 2, and for L=4 it spans -2
		// to 1.
		for (plus = random.nextInt(L) - L / 2; plus > 0; plus--) {
			sb.append("+");
		}
		for (; plus < 0; plus++) {
			sb.append("-");
		}
		return sb.toString();
	}

	@Override
	public void onPress(MotionEvent e) {
		int L = randomLength();
		String code;
		// Case 0 (one in five) makes both the axiom and the rule random. Cases 1 to 3 use axiom F
		// with F plus one other letter. The default case uses all four letters.
		switch (random.nextInt(5)) {
		case 0:
			String t = randomRepeated("FHVB+-", L);
			// Example with L=4: "a+F-+F-+F-+F-tF=FF+HN4". Only one number follows 'N', so jitter
			// and offsets keep the zeros of the AngleJitter that setPath creates.
			code = "a" + t + "tF=" + randomValid("FHVB+-", L) + "N" + L;
			break;
		case 1:
			code = "aFtF=" + randomSpaced("FB", L) + "N" + L;
			break;
		case 2:
			code = "aFtF=" + randomSpaced("FH", L) + "N" + L;
			break;
		case 3:
			code = "aFtF=" + randomSpaced("FV", L) + "N" + L;
			break;
		default:
			code = "aFtF=" + randomSpaced("FHVB", L) + "N" + L;
			break;
		}
		// This makes setPath run two rewrite passes from the axiom.
		code += "i2";

		getSceneView().showShortToast(code);
		fractal.entryName = code;
		fractal.setPath(code);
		fractal.renderFractal();
		fractal.updateLines();
		float left = fractal.model.getLeft(), top = fractal.model.getTop(), right = fractal.model
				.getRight(), bottom = fractal.model.getBottom();
		// Fitting to the model bounds keeps the new pattern in view whatever its size.
		getView().fitToRegion(left, top, right, bottom);
		invalidate();
	}
}
