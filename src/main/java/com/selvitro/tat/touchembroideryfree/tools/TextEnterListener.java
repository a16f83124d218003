/*
 * Copies the dialog field's text into the text tool, closes the dialog and rebuilds the glyph
 * paths. Clearing the list first keeps the old glyphs from remaining next to the new ones.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import android.view.View;
import android.widget.EditText;

class TextEnterListener implements View.OnClickListener {
	final TextEditButton owner;
	final EditText textField;

	TextEnterListener(TextEditButton button, EditText field) {
		owner = button;
		textField = field;
	}

	@Override
	public void onClick(View view) {
		owner.owner.text = textField.getText().toString();

		owner.getSceneView().dismissDialog();
		owner.owner.paths.clear();
		owner.owner.buildGlyphPaths();
		owner.invalidate();
	}

}
