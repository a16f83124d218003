/*
 * On press, opens a dialog built from the program entry layout. It hides the name field and
 * pre-fills the command field with the text tool's current string. The enter button gets a
 * TextEnterListener that applies the edited text.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.TouchButton;

class TextEditButton extends TouchButton {
	final TextGlyphTool owner;

	TextEditButton(TextGlyphTool tool, SceneView view, int icon) {
		super(view, icon);
		owner = tool;
	}

	@Override
	public void onPress(MotionEvent event) {
		Dialog dialog = getSceneView().showDialog(R.layout.dialog_database_program);
		((EditText) dialog.findViewById(R.id.entryName)).setVisibility(View.GONE);
		
		EditText field = (EditText) dialog.findViewById(R.id.entryCommand);
		
		// Clears the layout's hint so only the current text appears in the field.
		field.setHint("");
		field.setText(owner.text);
		((Button) dialog.findViewById(R.id.textEnter))
				.setOnClickListener(new TextEnterListener(this, field));
	}
}
