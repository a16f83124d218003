/*
 * Carries one selected file and passes it to each file-select listener as FilePicker's listener
 * list walks its entries.
 */
package com.selvitro.tat.touchembroideryfree.files;

import java.io.File;

class FileSelectNotifier implements ListenerList.Notifier<FilePicker.FileSelectListener> {
    final FilePicker picker;
    final File file;

    FileSelectNotifier(FilePicker picker, File file) {
        this.picker = picker;
        this.file = file;
    }

    @Override
    public void dispatch(FilePicker.FileSelectListener listener) {
        listener.onFileSelected(file);
    }
}
