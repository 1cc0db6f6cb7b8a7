package com.miui.personalassistant.ui.adapter;

/**
 * One row of the alphabet picker: the shown name and the code it is sorted and indexed by (a
 * section row holds its letter in both).
 */
public class AlphabetPickerItem {
    private final String mName;
    private final String mCode;

    public AlphabetPickerItem(String name, String code) {
        mName = name;
        mCode = code;
    }

    public String getName() {
        return mName;
    }

    public String getCode() {
        return mCode;
    }
}
