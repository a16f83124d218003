/*
 * Button that, when pressed, adds the text tool's pending glyph paths to the document through
 * commitGlyphs.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.TouchButton;

class TextDoneButton extends TouchButton {
	final TextGlyphTool owner;

	TextDoneButton(TextGlyphTool tool, SceneView view, int icon) {
		super(view, icon);
		owner = tool;
	}

	@Override
	public void onPress(MotionEvent event) {
		owner.commitGlyphs();
	}
}
