/*
 * Toolbar button that builds a new OptionsMenu for its LayerTools on every press, recenters it and
 * redraws the view; the menu reaches the tool list and the unlock count through this button's
 * owner.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.TouchButton;

class OptionsButton extends TouchButton {
	final LayerTools owner;

	OptionsButton(LayerTools tool, SceneView parent, int column, int row,
			int style) {
		super(parent, column, row, style);
		owner = tool;
	}

	@Override
	protected void onPress(MotionEvent event) {
		OptionsMenu menu = new OptionsMenu(this, getView());
		menu.recenter();
		getView().resetAndRedraw();
	}
}
