/*
 * Grid entry in the options menu that, when pressed, closes the menu and passes its tool index to
 * the LayerTools that opened it.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.TouchButton;

class OptionButton extends TouchButton {
	final OptionsMenu parent2;
	final int index;

	OptionButton(OptionsMenu p, SceneView parent, int col, int row,
			float scale, int icon, int text, int idx) {
		super(parent, col, row, scale, icon, text);
		parent2 = p;
		index = idx;
	}

	@Override
	public void onPress(MotionEvent event) {
		// The index is the toolAt position that OptionsMenu used to build this button.
		getSceneView().restorePrevious();
		parent2.owner.owner.selectLayer(index);
	}
}
