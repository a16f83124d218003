/*
 * Runs a folder browser as a chain of list dialogs. navigateTo fills items with a .. row and the
 * entries that ExtensionFileFilter accepts. show builds a dialog from those items, and its row and
 * button listeners either move to another folder and show again, or report a file or folder to the
 * registered listeners through ListenerList. items, currentDir, directoriesOnly and extension are
 * shared with those package-private helpers.
 */
package com.selvitro.tat.touchembroideryfree.files;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * File picker that provides selection of files or directories.
 */
public class FilePicker {
    private final String tag = FilePicker.class.getName();

    private final Activity activity;

    private final ListenerList<FileSelectListener> fileSelectListeners
            = new ListenerList<>();

    private final ListenerList<DirectoryChangeListener> directoryListeners
            = new ListenerList<>();

    String[] items;
    File currentDir;
    /**
     * The filter reads this only inside navigateTo, and the constructor has already listed the
     * first folder, so setting it later changes the listing only from the next folder change.
     */
    boolean directoriesOnly;
    final String extension;

    /**
     * Creates a new file picker for the given activity that will open for the
     * supplied directory with the given extension.
     */
    public FilePicker(Activity activity, File currentDir, String extension) {
        this.activity = activity;


        // Set the directory to the external media card if
        // the stored directory does not exist
        if(!currentDir.exists()) {
            // A start folder that does not exist falls back to the external storage root.
            currentDir = Environment.getExternalStorageDirectory();
        }

        this.extension = extension;
        navigateTo(currentDir);
    }

    /**
     * Resolves the filename to a file within the current directory.
     */
    File resolveFile(String chosen) {
        if (chosen.equals("..")) {
            // Gives null at the file system root; navigateTo adds the .. row only when a parent
            // exists.
            return currentDir.getParentFile();
        }
        return new File(currentDir, chosen);
    }

    void notifyDirectoryChanged(File chosen) {
        directoryListeners.forEachListener(new DirectoryChangeNotifier(this, chosen));
    }

    /**
     * Create the dialog.
     */
    private Dialog createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(currentDir.getPath());
        if (directoriesOnly) {
            builder.setPositiveButton("Select directory", new SelectDirectoryListener(this));
        }

        builder.setItems(items, new FileItemClickListener(this));

        // No dialog is built while the activity is finishing, and show then does nothing.
        if (activity.isFinishing()) {
            return null;
        } else {
            return builder.show();
        }
    }

    final void notifyFileSelected(File chosen) {
        fileSelectListeners.forEachListener(new FileSelectNotifier(this, chosen));
    }

    final void navigateTo(File newDir) {
        currentDir = newDir;

        List<String> i = new ArrayList<>();
        // A folder that no longer exists yields an empty list with no .. row.
        if(newDir.exists()) {
            if (newDir.getParentFile() != null) {
                i.add("..");
            }

            String[] fileList = newDir.list(new ExtensionFileFilter(this));
            // list returns null when the folder cannot be read; otherwise its entries follow the
            // .. row in the order list returns them.
            if (fileList != null) {
                Collections.addAll(i, fileList);
            }
        }
        items = i.toArray(new String[]{});
    }

    public void show() {
        Dialog dialog = createDialog();
        if (dialog != null) {
            dialog.show();
        }
    }

    public void addDirectoryListener(DirectoryChangeListener directoryListener) {
        directoryListeners.add(directoryListener);
    }

    public void addFileSelectListener(FileSelectListener fileListener) {
        fileSelectListeners.add(fileListener);
    }

    public interface FileSelectListener {
        void onFileSelected(File file);
    }

    public interface DirectoryChangeListener {
        void onDirectoryChanged(File directory);
    }

    public void setDirectoriesOnly(boolean directoriesOnly) {
        this.directoriesOnly = directoriesOnly;
    }
}
