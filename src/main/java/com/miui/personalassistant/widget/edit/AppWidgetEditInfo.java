/*
 * Holds the widget id, implementation code, component and edit options of a widget being edited.
 * toString prints the edit options key by key.
 */
package com.miui.personalassistant.widget.edit;

import android.content.ComponentName;
import android.os.Bundle;

import androidx.annotation.NonNull;

public final class AppWidgetEditInfo {
    public Bundle editOptions;
    public ComponentName componentName;
    public int appWidgetId;
    public String implUniqueCode;

    @Override
    @NonNull
    public final String toString() {
        StringBuilder sb = new StringBuilder("appWidgetId = " + this.appWidgetId + ", implUniqueCode = " + this.implUniqueCode);
        Bundle bundle = this.editOptions;
        // Null and empty bundles both print "empty". Otherwise EditOptionAppender adds each key as
        // "key : value," inside braces, so the last entry keeps a trailing comma.
        if (bundle == null || bundle.isEmpty()) {
            sb.append(", editOptions = empty");
        } else {
            sb.append(", editOptions: {");
            this.editOptions.keySet().forEach(new EditOptionAppender(this, sb));
            sb.append("}");
        }
        return sb.toString();
    }
}
