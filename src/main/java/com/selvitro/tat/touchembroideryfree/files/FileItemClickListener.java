/*
 * Handles a tap on a picker row: folders, including the .. parent row, open a fresh dialog for
 * that folder, and files go to the picker's file listeners.
 */
package com.selvitro.tat.touchembroideryfree.files;

import android.content.DialogInterface;

import java.io.File;

class FileItemClickListener implements DialogInterface.OnClickListener {
    final FilePicker picker;

    FileItemClickListener(FilePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String chosen = picker.items[which];
        File file = picker.resolveFile(chosen);
        if (file.isDirectory()) {
            picker.navigateTo(file);
            // The old dialog is closed before show builds a new one, titled and filled for the new
            // folder.
            dialog.cancel();
            dialog.dismiss();
            picker.show();
        } else {
            picker.notifyFileSelected(file);
        }
    }
}
