/*
 * Reports the folder shown in the dialog to the directory listeners when the picker's
 * select-directory button is pressed.
 */
package com.selvitro.tat.touchembroideryfree.files;

import android.content.DialogInterface;

class SelectDirectoryListener implements DialogInterface.OnClickListener {
    final FilePicker picker;

    SelectDirectoryListener(FilePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        picker.notifyDirectoryChanged(picker.currentDir);
    }
}
