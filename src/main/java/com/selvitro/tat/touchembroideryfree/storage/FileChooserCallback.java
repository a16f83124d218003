package com.selvitro.tat.touchembroideryfree.storage;

import com.selvitro.tat.touchembroideryfree.files.FilePicker;

import java.io.File;

/**
 * Receives the folder picked in the file chooser and stores its absolute path as the save
 * directory.
 */
class FileChooserCallback implements FilePicker.DirectoryChangeListener {

    final DirectoryProperty owner;

    FileChooserCallback(DirectoryProperty owner) {
        this.owner = owner;
    }

    @Override
    public void onDirectoryChanged(File directory) {
        owner.owner.save.directory = directory.getAbsolutePath();
        // Redraws the directory row so it shows the new path, then refreshes the settings.
        owner.owner.save.adapter.refreshItem(owner.owner.save.directoryProperty);
        owner.owner.save.updateSettings();
    }
}
