/*
 * Row whose title is the save fragment's directory path. Selecting it opens that fragment's file
 * chooser with a FileChooserCallback bound to this row. The callback then writes the picked path
 * back into the same field and redraws the row.
 */
package com.selvitro.tat.touchembroideryfree.storage;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.settings.TitledActionItem;

class DirectoryProperty extends TitledActionItem {

    final SaveActionProperty owner;

    DirectoryProperty(SaveActionProperty owner) {
        this.owner = owner;
    }

    @Override
    public void onSelected() {
        // A new callback is made on each selection; it reaches the fragment through owner.save.
        owner.save.showFileChooser(new FileChooserCallback(this));
    }

    @Override
    public Drawable getIcon() {
        Drawable drawable = ContextCompat.getDrawable(owner.save.getActivity(), R.drawable.ic_folder);

        if (drawable != null) {
            // The folder icon gets a fixed 250 by 250 box; a missing drawable stays null and is
            // returned as is.
            drawable.setBounds(0, 0, 250, 250);
        }

        return drawable;
    }

    @Override
    public int getTitleRes() {
        return R.string.saveproperty_directory;
    }

    @Override
    public String getTitle() {
        // The field is read directly, so after the callback stores a new path the redrawn row
        // shows it.
        return owner.save.directory;
    }
}
