/*
 * A one-cell button with the done icon at pixel position x, y; pressing it calls the scene view's
 * restorePrevious.
 */
package com.selvitro.tat.touchembroideryfree.scene.control;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;

public class DoneButton extends TouchButton {

	public DoneButton(SceneView view, float x, float y) {
		super(view, x, y, R.drawable.ic_done);
	}

	@Override
	public void onPress(MotionEvent e) {
		getSceneView().restorePrevious();
	}

}
