/*
 * Choice setting for the export file type, whose index lives in the low byte of the owning
 * SaveSettingsFragment's flags. getOptions builds the rows under the choice from the current
 * index. Types 0, 2, 3 and 4 get a name field. Type 3 also gets the extra setting and, with flag
 * bit 0x20000 set, four metadata fields. Types 2 to 9 get a lock-stitch toggle. A change of type
 * rewrites the flags, redraws the list and calls updateSettings on the fragment.
 */
package com.selvitro.tat.touchembroideryfree.storage;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.TouchEmbroidery;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.settings.ChoiceSetting;
import com.selvitro.tat.touchembroideryfree.settings.EnumSetting;
import com.selvitro.tat.touchembroideryfree.settings.SettingItem;

import java.util.ArrayList;

class FileTypeProperty extends ChoiceSetting {

    final SaveSettingsFragment owner;
    final EnumSetting extraItem;

    FileTypeProperty(SaveSettingsFragment owner,
                     int defaultIndex,
                     int[] optionItemIds,
                     EnumSetting extraItem) {
        super(defaultIndex, optionItemIds);
        this.owner = owner;
        this.extraItem = extraItem;
    }

    @Override
    public void onValueChanged(int originalValue, int newValue) {
        // The low byte of the flags holds the selected file type.
        owner.flags &= ~0x00FF;
        // The mask keeps only the low byte of the new value, and the higher bits survive, e.g.
        // flags 0x10100 with newValue 3 become 0x10103.
        owner.flags |= newValue & 0x00FF;
        owner.adapter.notifyDataSetChanged();
        owner.updateSettings();
    }

    @Override
    public ArrayList<? extends SettingItem> getOptions() {
        // The base class rows come first, and type-specific rows follow in a fixed order.
        ArrayList<? extends SettingItem> options = super.getOptions();
        ArrayList<SettingItem> items = new ArrayList<>();
        // One manager is handed to every text row so they all edit the same scene view.
        SceneManager manager = ((TouchEmbroidery)owner.getActivity()).getManager();

        if (options != null) {
            items.addAll(options);
        }

        // The extra setting is inserted only for type 3, ahead of the text rows.
        if (getValue() == 3) {
            items.add(extraItem);
        }

        switch (getValue()) {
            case 0:
            case 2:
            case 4:
            case 3:
                items.add(new NameProperty(this, manager));
                break;
        }

        // The metadata rows need both type 3 and bit 0x20000, the bit PesVersionProperty sets for
        // version 6; with version 1 only the name row appears.
        if ((owner.flags & 0x00020000) == 0x00020000 && getValue() == 3) {
            items.add(new CategoryProperty(this, manager));
            items.add(new AuthorProperty(this, manager));
            items.add(new KeywordsProperty(this, manager));
            items.add(new CommentsProperty(this, manager));
        }

        switch (getValue()) {
            case 5:
            case 4:
            case 3:
            case 2:
            case 6:
            case 7:
            case 8:
            case 9:
                // The toggle starts from bit 0x10000, giving 1 when set and 0 when clear, so a
                // rebuilt list keeps what LockStitchesProperty stored.
                items.add(new LockStitchesProperty(this, (owner.flags & 0x00010000) != 0 ? 1 : 0));
                break;
        }

        return items;
    }

    @Override
    public int getTitleRes() {
        return R.string.saveproperty_filetype;
    }
}
