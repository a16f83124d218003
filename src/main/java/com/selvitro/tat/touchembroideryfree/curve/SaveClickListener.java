package com.selvitro.tat.touchembroideryfree.curve;

import android.view.View;
import android.widget.EditText;

/**
 * Replaces the pattern with the typed pattern string, refreshes the owner's scale, preview and
 * path, then closes the dialog.
 */
class SaveClickListener implements View.OnClickListener {

    final StitchDataTool owner;
    final EditText nameField;

    SaveClickListener(StitchDataTool owner, EditText editText) {
        this.owner = owner;
        this.nameField = editText;
    }

    @Override
    public void onClick(View view) {
        String name = nameField.getText().toString();
        // Clearing first leaves only the typed pattern, even when the field is empty.
        this.owner.owner.pattern.reset();
        this.owner.owner.pattern.applyPattern(name);
        this.owner.updateScale();
        this.owner.redrawPreview();
        this.owner.refreshPath();
        this.owner.getSceneView().dismissDialog();
    }
}
