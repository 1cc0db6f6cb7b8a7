package ai.operator;

import android.content.Context;

import ai.assistant.AiShortcutHandler;

/**
 * What the assistant's shortcut requests work through: the context the shortcut store is opened
 * with. Registered in app.registry.SharedServices.shortcutOperator.
 */
public final class ShortcutOperator implements AiShortcutHandler.Operator {
    public final Context context;

    public ShortcutOperator(Context context) {
        this.context = context;
    }
}
