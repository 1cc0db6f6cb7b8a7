/*
 * Consumer that EditWidgetInfo.toString passes to forEach to add each editOptions key to a shared
 * builder as "key : value,".
 */
package com.miui.personalassistant.widget.edit;

import java.util.function.Consumer;

public final class EditOptionsAppender implements Consumer {
    public final EditWidgetInfo info;
    public final StringBuilder builder;

    public EditOptionsAppender(EditWidgetInfo editWidgetInfo, StringBuilder stringBuilder) {
        this.info = editWidgetInfo;
        this.builder = stringBuilder;
    }

    @Override
    public final void accept(Object value) {
        // Only String keys are expected; other types throw ClassCastException. For key "color"
        // mapped to 3 this appends "color : 3,", and a key with no value prints "null".
        String key = (String) value;
        EditWidgetInfo info = this.info;
        String entry = key + " : " + info.editOptions.get(key) + ",";
        builder.append(entry);
    }
}
