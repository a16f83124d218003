/*
 * Base class for picker listeners that forwards each selected file unchanged to handleFile, so
 * subclasses implement only that method.
 */
package com.selvitro.tat.touchembroideryfree.files;

import java.io.File;

/**
 * Forwards file selections to {@link #handleFile(File)}.
 */
public abstract class FileSelectAdapter implements FilePicker.FileSelectListener {
    @Override
    public void onFileSelected(File file) {
        handleFile(file);
    }

    protected abstract void handleFile(File file);
}
