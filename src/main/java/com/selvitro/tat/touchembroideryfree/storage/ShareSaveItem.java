/*
 * Action row that runs the save fragment's action when selected and takes its icon and text from
 * the fragment flags. Bits 0xFF00 pick the verb and icon: 0x0100 gives Save with a file icon, and
 * 0x0000 gives Share with a share icon. The low byte names the file type. toString joins the verb
 * and type name, so flags 0x0103 read SavePES and 0x0002 read ShareDST.
 */
package com.selvitro.tat.touchembroideryfree.storage;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.settings.ActionSettingItem;

class ShareSaveItem extends ActionSettingItem {

    final SaveSettingsFragment owner;

    ShareSaveItem(SaveSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSelected() {
        owner.onAction();
    }

    @Override
    public Drawable getIcon() {
        // Only the two action codes SaveActionProperty writes get an icon; any other value in
        // these bits returns null.
        switch (owner.flags & 0xFF00) {
            case 0x0100:
                Drawable drawable = ContextCompat.getDrawable(owner.getActivity(), R.drawable.ic_file);

                if (drawable != null) {
                    // A fixed 250 by 250 box matches the folder icon on the directory row.
                    drawable.setBounds(0, 0, 250, 250);
                }

                return drawable;

            case 0x0000: {
                // This reuses the variable declared in the case above, which is legal because all
                // cases of one switch share a scope.
                drawable = ContextCompat.getDrawable(owner.getActivity(), R.drawable.ic_share);

                if (drawable != null) {
                    drawable.setBounds(0, 0, 250, 250);
                }

                return drawable;
            }
        }

        return null;
    }

    @Override
    public int getTitleRes() {
        // No string resource is given; toString below composes the label from the flags.
        return -1;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        // An unknown action code appends nothing, so the text starts with the type name.
        switch (owner.flags & 0xFF00) {
            case 0x0:
                builder.append("Share");
                break;

            case 0x0100:
                builder.append("Save");
                break;
        }

        // Values 0 to 14 map to a type name; a higher value adds nothing, e.g. 0x0100 with type 15
        // yields just Save.
        switch (owner.flags & 0x00FF) {
            case 0:
                builder.append("TE");
                break;

            case 1:
                builder.append("SVG");
                break;

            case 2:
                builder.append("DST");
                break;

            case 3:
                builder.append("PES");
                break;

            case 4:
                builder.append("PEC");
                break;

            case 5:
                builder.append("EXP");
                break;

            case 6:
                builder.append("JEF");
                break;

            case 7:
                builder.append("U01");
                break;

            case 8:
                builder.append("VP3");
                break;

            case 9:
                builder.append("XXX");
                break;

            case 10:
                builder.append("CSV");
                break;

            case 11:
                builder.append("PCS");
                break;

            case 12:
                builder.append("EMM");
                break;

            case 13:
                builder.append("PNG");
                break;

            case 14:
                builder.append("Color-Log");
                break;
        }

        return builder.toString();
    }
}
