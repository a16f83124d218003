package com.selvitro.tat.touchembroideryfree.tools;

import android.graphics.Matrix;

/**
 * One matrix shared by the transform buttons; each user resets it before use.
 */
class ScratchMatrix {
	static final Matrix MATRIX = new Matrix();
}
