/*
 * Shows the load screen and opens file pickers for DST or SVG files, starting at the root of
 * external storage. Each picker gets a listener that loads the chosen file into the activity and
 * hides this fragment, and the toolbar's navigation button hides the fragment too.
 */
package com.selvitro.tat.touchembroideryfree.files;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.TouchEmbroidery;

import java.io.File;

public class FileLoadFragment extends Fragment {
    private void openPicker(String extension, FileSelectAdapter listener) {
        final TouchEmbroidery activity = (TouchEmbroidery) getActivity();

        // Without readable external media, a toast is shown and no picker opens.
        if(!TouchEmbroidery.isExternalStorageAvailable()) {
            activity.sceneView.showLongToastResource(R.string.msg_error_external_media_read);
            return;
        }

        // Appending an empty string turns the storage directory into its path, and a new File is
        // then built from that path.
        File startingDirectory = new File(Environment.getExternalStorageDirectory() + "");

        FilePicker filePicker = new FilePicker(activity, startingDirectory, extension);
        filePicker.addFileSelectListener(listener);
        filePicker.show();
    }

    public void openDstPicker() {
        final TouchEmbroidery activity = (TouchEmbroidery) getActivity();
        // The extension is given without a dot and in lowercase, to match the lowercased names
        // that the filter compares.
        openPicker("dst", new DstFileListener(this, activity));
    }

    public void openSvgPicker() {
        final TouchEmbroidery activity = (TouchEmbroidery) getActivity();
        openPicker("svg", new SvgFileListener(this, activity));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_load, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
    }
}
