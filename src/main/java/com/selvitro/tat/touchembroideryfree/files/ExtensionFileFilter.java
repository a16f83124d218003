/*
 * Decides which folder entries the picker lists, reading the picker's directoriesOnly flag and
 * extension each time it runs.
 */
package com.selvitro.tat.touchembroideryfree.files;

import java.io.File;
import java.io.FilenameFilter;

class ExtensionFileFilter implements FilenameFilter {
    final FilePicker picker;

    ExtensionFileFilter(FilePicker picker) {
        this.picker = picker;
    }

    @Override
    public boolean accept(File dir, String filename) {
        File sel = new File(dir, filename);
        // An unreadable entry is hidden, even if it is a directory.
        if (!sel.canRead()) {
            return false;
        }

        if (picker.directoriesOnly) {
            return sel.isDirectory();
        }

        // The name is lowercased before matching, so with extension dst a file named A.DST passes;
        // a null extension accepts every readable entry.
        boolean endsWith = picker.extension == null || filename.toLowerCase().endsWith(picker.extension);
        return endsWith || sel.isDirectory();
    }

}
