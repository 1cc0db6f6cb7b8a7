/*
 * Holds one picker item, pairing the text shown to the user with the value sent to the backend,
 * plus a type tag that subclasses overwrite.
 */
package com.miui.personalassistant.ui.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class YellowPagePickerDataEntry {
    public static final int TYPE = 0;
    protected String mPresentation;
    protected String mBackendData;

    /**
     * Set to TYPE here; subclasses replace it after calling super(), so each entry carries its own
     * kind.
     */
    protected int mType;

    public YellowPagePickerDataEntry(String presentation, String backendData) {
        this.mPresentation = presentation;
        this.mBackendData = backendData;
        this.mType = TYPE;
    }

    public String getPresentation() {
        return mPresentation;
    }

    public String getData() {
        return mBackendData;
    }

    /**
     * Pairs the two lists by index. A missing, null or empty data value falls back to the
     * presentation text, and a null presentations list gives an empty list. For ["A","B"] with
     * ["x"], the result is [A:x] and [B:B]; extra datas entries are ignored.
     */
    public static List<YellowPagePickerDataEntry> buildEntries(ArrayList<String> presentations,
            ArrayList<String> datas) {
        List<YellowPagePickerDataEntry> entries = new ArrayList<>();
        if (presentations != null) {
            for (int i = 0; i < presentations.size(); i++) {
                String presentation = presentations.get(i);
                String data = null;
                if (datas != null && datas.size() > i) {
                    data = datas.get(i);
                }
                if (TextUtils.isEmpty(data)) {
                    data = presentation;
                }
                entries.add(new YellowPagePickerDataEntry(presentation, data));
            }
        }
        return entries;
    }

    @Override
    public String toString() {
        return "[" + mPresentation + ":" + mBackendData + "]";
    }
}
