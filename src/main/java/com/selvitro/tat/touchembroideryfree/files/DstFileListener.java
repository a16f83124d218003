/*
 * Reacts to a file picked from the DST picker: the activity loads the file, and then the load
 * fragment is hidden, in that order.
 */
package com.selvitro.tat.touchembroideryfree.files;

import com.selvitro.tat.touchembroideryfree.TouchEmbroidery;

import java.io.File;

class DstFileListener extends FileSelectAdapter {
    final FileLoadFragment fragment;
    final TouchEmbroidery activity;

    DstFileListener(FileLoadFragment fragment, TouchEmbroidery activity) {
        super();
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void handleFile(File file) {
        activity.loadFile(file);
        activity.hideLoadFragment();
    }
}
