/*
 * Consumer that AppWidgetEditInfo.toString uses to append each edit-option key and its bundle
 * value to a shared builder.
 */
package com.miui.personalassistant.widget.edit;

import java.util.function.Consumer;

public final class EditOptionAppender implements Consumer {
    public final AppWidgetEditInfo info;
    public final StringBuilder builder;

    public EditOptionAppender(AppWidgetEditInfo appWidgetEditInfo, StringBuilder sb) {
        this.info = appWidgetEditInfo;
        this.builder = sb;
    }

    @Override
    public final void accept(Object value) {
        // Keys arrive as Object because the raw Consumer type is implemented. Each key is written
        // as "key : value,", for example "size : 2,".
        String key = (String) value;
        AppWidgetEditInfo appWidgetEditInfo = this.info;
        StringBuilder sb = this.builder;
        appWidgetEditInfo.getClass();
        sb.append(key + " : " + appWidgetEditInfo.editOptions.get(key) + ",");
    }
}
