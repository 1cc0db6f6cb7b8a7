/*
 * Plain holder of the data for editing one app widget; its toString renders the widget id,
 * implUniqueCode and the editOptions bundle for logging.
 */
package com.miui.personalassistant.widget.edit;

import android.content.ComponentName;
import android.os.Bundle;

import androidx.annotation.NonNull;

public final class EditWidgetInfo {
    public int appWidgetId;
    public ComponentName componentName;
    public Bundle editOptions;
    public String implUniqueCode;

    @Override
    @NonNull
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        String string = "appWidgetId = ";
        builder.append(string).append(this.appWidgetId).append(", implUniqueCode = ").append(this.implUniqueCode);
        // Null and empty bundles both print "empty". Otherwise, id 5, code "x" and options {a=1}
        // give "appWidgetId = 5, implUniqueCode = x, editOptions: {a : 1,}", with the last entry's
        // trailing comma kept.
        if (this.editOptions == null || this.editOptions.isEmpty()) {
            builder.append(", editOptions = empty");
        } else {
            builder.append(", editOptions: {");
            this.editOptions.keySet().forEach(new EditOptionsAppender(this, builder));
            builder.append("}");
        }
        return builder.toString();
    }
}
