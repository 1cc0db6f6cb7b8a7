/*
 * Holds one Context in a public field, and create builds a holder with that field set in one step.
 */
package ui.actionmode;

import android.content.Context;

public final class ContextHolder {
    public Context context;

    public static ContextHolder create(Context context) {
        final ContextHolder contextHolder = new ContextHolder();
        contextHolder.context = context;
        return contextHolder;
    }
}
