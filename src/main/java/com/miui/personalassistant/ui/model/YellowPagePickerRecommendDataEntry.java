/*
 * Marks a picker entry as recommended by tagging it with type 1, keeping the parent's text and
 * data.
 */
package com.miui.personalassistant.ui.model;

public class YellowPagePickerRecommendDataEntry extends YellowPagePickerDataEntry {
    public static final int TYPE = 1;

    public YellowPagePickerRecommendDataEntry(String presentation, String backendData) {
        super(presentation, backendData);
        mType = TYPE;
    }
}
