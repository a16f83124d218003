/*
 * Button that loads a random stored fractal on touch down. It reads the DesignStore from the
 * hosting activity, fills it with initFractals when it is empty, and picks an index uniformly. It
 * then shows that entry's key as a toast and applies the stored path under that name. The method
 * returns 0 for every action, and does nothing if the activity is not a TouchEmbroidery.
 */
package com.selvitro.tat.touchembroideryfree.fractal;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.DesignStore;
import com.selvitro.tat.touchembroideryfree.TouchEmbroidery;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

import java.util.Random;

class RandomEntryHandler extends IconTextButton {

	final FractalItem fractal;

	RandomEntryHandler(FractalItem fractal, SceneView sceneView, int iconResId) {
		super(sceneView, iconResId);
		this.fractal = fractal;
	}

	@Override
	public int onTouchMode(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getView().getActivity() instanceof TouchEmbroidery) {
				DesignStore storage = ((TouchEmbroidery) getView().getActivity()).storage;
				int size = storage.getFractalCount();
				// Entries are loaded only on the first press that finds the store empty.
				if (size == 0) {
					storage.initFractals();
					size = storage.getFractalCount();
				}
				// Still empty after loading: there is nothing to pick, and nextInt would throw for
				// a bound of zero.
				if (size == 0) {
					return 0;
				}
				// Picks a uniform index in [0, size).
				Random random = new Random();
				int pos = random.nextInt(size);
				// Key and path are read at the same index, so the toast and entryName name the
				// entry that is applied.
				String key = storage.getFractalKey(pos);
				String path = storage.getFractal(pos);
				getSceneView().showShortToast(key);
				fractal.entryName = key;
				fractal.setPath(path);
				fractal.renderFractal();
				fractal.updateLines();
				invalidate();
			}
			break;
		}
		return 0;
	}
}
