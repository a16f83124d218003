/*
 * A dialog click handler that stores a name/value pair under the owner panel's file key, then
 * rebuilds the panel's list, flags the widget and closes the dialog. It returns at once unless the
 * host activity is TouchEmbroidery.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.view.View;
import android.widget.EditText;

import com.selvitro.tat.touchembroideryfree.DesignStore;
import com.selvitro.tat.touchembroideryfree.TouchEmbroidery;

class SaveClickListener implements android.view.View.OnClickListener {
    final SavedFilesPanel scene;
    final int index;
    final EditText nameField;
    final EditText valueField;

    SaveClickListener(SavedFilesPanel scene, int index, EditText nameField,
                             EditText valueField) {
        this.scene = scene;
        this.index = index;
        this.nameField = nameField;
        this.valueField = valueField;
    }

    @Override
    public void onClick(View view) {
        if (!(scene.getView().getActivity() instanceof TouchEmbroidery))
            return;
        DesignStore designstore = ((TouchEmbroidery) scene.getView().getActivity()).storage;
        // A non-negative index marks an edit: the old entry is removed and put adds the new pair.
        // With −1, the pair is only added.
        if (index != -1)
            designstore.removeAt(scene.fileKey, index);
        designstore.put(scene.fileKey, nameField.getText().toString(),
                valueField.getText().toString());
        // The list node is emptied and refilled from buildFileList, so it shows the store after
        // the change.
        scene.second.clear();
        scene.second.addChild(scene.buildFileList());
        scene.view2.notifyWidgetFlags(0x800200);
        scene.getSceneView().dismissDialog();
    }
}
