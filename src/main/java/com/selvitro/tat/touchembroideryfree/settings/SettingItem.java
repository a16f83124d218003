/*
 * A base settings entry whose type -1 makes the adapter show an empty row.
 */
package com.selvitro.tat.touchembroideryfree.settings;

public class SettingItem {

    SettingItem(){}

    public int getType(){
        return -1;
    }

}
