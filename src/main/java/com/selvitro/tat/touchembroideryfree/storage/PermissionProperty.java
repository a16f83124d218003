/*
 * Row that maps the save fragment's permission code to one of three string resource ids through
 * getIndex; SaveActionProperty creates it only for the save action.
 */
package com.selvitro.tat.touchembroideryfree.storage;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.settings.IndexedSettingItem;

class PermissionProperty extends IndexedSettingItem {

    final SaveActionProperty owner;

    PermissionProperty(SaveActionProperty owner, int titleId) {
        super(titleId);
        this.owner = owner;
    }

    @Override
    public int getIndex() {
        // 1 means granted, 2 means denied, anything else is not yet known.
        switch (owner.save.permission) {
            case 1:
                return R.string.saveproperty_permission_granted;
            case 2:
                return R.string.saveproperty_permission_denied;
        }

        // This covers 0 and every other code not matched above.
        return R.string.saveproperty_permission_unknown;
    }
}
