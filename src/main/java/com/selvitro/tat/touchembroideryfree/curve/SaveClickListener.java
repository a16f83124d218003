package com.selvitro.tat.touchembroideryfree.curve;

import android.view.View;
import android.widget.EditText;

/**
 * Stores the typed name as the only design entry, refreshes the owner's scale, preview and path,
 * then saves the pattern store.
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
        // Clearing first leaves exactly one name in the list, even when the field is empty.
        this.owner.owner.designs.clear();
        this.owner.owner.designs.add(name);
        this.owner.updateScale();
        this.owner.redrawPreview();
        this.owner.refreshPath();
        this.owner.getPatternStore().save();
    }
}
