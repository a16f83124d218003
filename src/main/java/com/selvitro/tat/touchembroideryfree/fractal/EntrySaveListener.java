/*
 * Enter-button handler for the entry dialog. It stores the typed name, rebuilds the fractal from
 * the typed path, closes the dialog, then re-renders and redraws.
 */
package com.selvitro.tat.touchembroideryfree.fractal;

import android.view.View;
import android.widget.EditText;

class EntrySaveListener implements View.OnClickListener {

	final EntryDialogHandler owner;
	final EditText nameInput, pathInput;

	EntrySaveListener(EntryDialogHandler owner, EditText nameInput,
			EditText commandInput) {
		this.owner = owner;
		this.nameInput = nameInput;
		this.pathInput = commandInput;
	}

	@Override
	public void onClick(View v) {
		owner.fractal.entryName = nameInput.getText().toString();
		// setPath resets the axiom, maps, angle, scale and step before parsing, so values missing
		// from the text go back to their defaults. Color and position stay unless the text sets
		// them.
		owner.fractal.setPath(pathInput.getText().toString());
		owner.getSceneView().dismissDialog();
		owner.fractal.renderFractal();
		owner.fractal.updateLines();
		owner.invalidate();
	}
}
