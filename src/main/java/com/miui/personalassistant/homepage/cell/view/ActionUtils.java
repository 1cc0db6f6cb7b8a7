/*
 * Two static helpers: one returns the first entity of an action name, the other appends a double
 * and a suffix and returns the builder's whole text.
 */
package com.miui.personalassistant.homepage.cell.view;

import com.xiaomi.ai.api.intent.action;

public final class ActionUtils {
    public static Object getFirstEntity(action.ActionName actionName) {
        return actionName.getEntities().iterator().next();
    }

    public static String appendToString(StringBuilder builder, double value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }
}
