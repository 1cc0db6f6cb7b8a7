/*
 * Keeps only the application context of the given context and fills the AiShortcutHandler.Operator
 * role without declaring any methods.
 */
package app.express;

import android.content.Context;

import androidx.annotation.NonNull;

import ai.assistant.AiShortcutHandler;

public final class ExpressCacheProvider implements AiShortcutHandler.Operator {
    public final Context context;

    public ExpressCacheProvider(@NonNull final Context context) {
        super();
        this.context = context.getApplicationContext();
    }

}
