/*
 * Button that opens a text editor for the fractal. The dialog's name field is filled from
 * entryName when that is set. The command field is filled with the tool's serialized path. Saving
 * is handled by an EntrySaveListener on the enter button.
 */
package com.selvitro.tat.touchembroideryfree.fractal;

import android.app.Dialog;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.TouchButton;

class EntryDialogHandler extends TouchButton {
	final FractalItem fractal;

	EntryDialogHandler(FractalItem fractal, SceneView sceneView, int iconResId) {
		super(sceneView, iconResId);
		this.fractal = fractal;
	}

	@Override
	public void onPress(MotionEvent e) {
		// A new dialog is requested on every press, so its fields always show the tool's current
		// state.
		Dialog dialog = getSceneView().showDialog(
				R.layout.dialog_database_program);
		EditText nameInput = (EditText) dialog.findViewById(R.id.entryName);
		String name = fractal.entryName;
		if (name != null)
			nameInput.setText(name);
		// getPath writes the axiom, maps, settings, iteration count, color and position, so the
		// unedited text can be fed back through setPath.
		String path = fractal.getPath();
		EditText commandInput = (EditText) dialog
				.findViewById(R.id.entryCommand);
		commandInput.setText(path);

		// The listener gets both inputs so it can read whatever the user typed when enter is
		// clicked.
		Button enter = (Button) dialog.findViewById(R.id.textEnter);
		enter.setOnClickListener(new EntrySaveListener(this, nameInput,
				commandInput));
	}
}
