package com.selvitro.tat.touchembroideryfree.scene.control;

/**
 * Implemented by objects associated with a string resource integer for their text.
 */
public interface TextResourced {

	/**
	 * Returns the resource integer corresponding to this object's text string
	 *
	 * @return the text resource integer
	 */
	int getTextResId();

}
