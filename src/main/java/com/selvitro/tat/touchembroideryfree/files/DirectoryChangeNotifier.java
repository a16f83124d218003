/*
 * Carries one chosen directory and hands it to each directory-change listener as FilePicker's
 * listener list walks its entries.
 */
package com.selvitro.tat.touchembroideryfree.files;

import java.io.File;

class DirectoryChangeNotifier implements ListenerList.Notifier<FilePicker.DirectoryChangeListener> {
    final FilePicker picker;
    final File file;

    DirectoryChangeNotifier(FilePicker picker, File file) {
        this.picker = picker;
        this.file = file;
    }

    @Override
    public void dispatch(FilePicker.DirectoryChangeListener listener) {
        listener.onDirectoryChanged(file);
    }
}
