/*
 * Choice between saving to a file (index 0) and sharing (index 1), recorded in bits 0xFF00 of the
 * SaveSettingsFragment flags. getOptions always adds a filename row. For saving, it also creates
 * the permission and directory rows, stores them on the fragment so FileChooserCallback can
 * refresh the directory row, and calls rebuildItems. A value change rewrites the action bits, then
 * calls updateSettings and redraws the list.
 */
package com.selvitro.tat.touchembroideryfree.storage;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.TouchEmbroidery;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.settings.ChoiceSetting;
import com.selvitro.tat.touchembroideryfree.settings.SettingItem;

import java.util.ArrayList;

class SaveActionProperty extends ChoiceSetting {

    final SaveSettingsFragment save;

    SaveActionProperty(SaveSettingsFragment save, int defaultIndex, int ... optionItemIds) {
        super(defaultIndex, optionItemIds);
        this.save = save;
    }

    @Override
    public void onValueChanged(int originalValue, int newValue) {
        // Bits 0xFF00 of the flags hold the action: 0x0000 shares, 0x0100 saves.
        switch (newValue) {
            case 0:
                // rebuildItems runs before the action bits change, so it still sees the previous
                // action in the flags.
                save.rebuildItems();
                save.flags &= ~0xFF00;
                save.flags |= 0x0100;
                break;

            case 1:
                save.permissionProperty = null;
                save.flags &= ~0xFF00;
                // OR with zero leaves the cleared bits at 0x0000, the share code.
                save.flags |= 0x0000;
                break;
        }

        // For example, choosing index 0 on flags 0x0003 leaves 0x0103, which ShareSaveItem labels
        // SavePES.
        save.updateSettings();
        save.adapter.notifyDataSetChanged();
    }

    @Override
    public ArrayList<? extends SettingItem> getOptions() {
        ArrayList<? extends SettingItem> options = super.getOptions();
        ArrayList<SettingItem> items = new ArrayList<>();
        SceneManager manager = ((TouchEmbroidery)save.getActivity()).getManager();

        if (options != null) {
            items.addAll(options);
        }

        // The filename row comes first for both actions.
        items.add(new FilenameProperty(this, manager));

        if (getValue() == 0) {
            // New rows are made on every call, so the fragment's fields point at the rows of the
            // latest list.
            save.permissionProperty = new PermissionProperty(this, R.string.saveproperty_permission);
            items.add(save.permissionProperty);

            save.directoryProperty = new DirectoryProperty(this);
            items.add(save.directoryProperty);

            // The fragment fields are set before rebuildItems is called.
            save.rebuildItems();
        }

        return items;
    }

    @Override
    public int getTitleRes() {
        return R.string.saveproperty_action;
    }
}
