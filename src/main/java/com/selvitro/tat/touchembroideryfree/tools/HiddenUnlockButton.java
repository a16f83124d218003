/*
 * Invisible menu node that counts quick taps in the owning LayerTools' scrollOffset; once the
 * count reaches 10, each quick tap closes the options menu and reopens it through the
 * OptionsButton.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;

class HiddenUnlockButton extends SceneNode{
	final OptionsMenu parent3;

	HiddenUnlockButton(OptionsMenu p, SceneView parent, boolean enabled) {
		super(parent, enabled);
		parent3 = p;
	}
	
	@Override
	public int onTouchMode(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP) {
			// A tap counts only when the time from down to up is under 180 ms; slower presses and
			// all other actions are ignored.
			if (event.getEventTime() - event.getDownTime() < 180) {
				parent3.owner.owner.scrollOffset++;
				
				// The menu adds its extra options only when the count is above 10, so the menu
				// reopened at 10 still holds this button, and one more quick tap (11) shows the
				// extras.
				if (parent3.owner.owner.scrollOffset >= 10) {
					this.getSceneView().restorePrevious();
					parent3.owner.onPress(null);
				}
			}
		}
		return 0;
	}

	@Override
	public int getKind() {
		return 3;
	}
}
