/*
 * Stand-in for com.xiaomi.ai.api.intent.IntentionAction of the AI engine's API library (not served
 * by any registry): an intent's action (actions.PlayAction, ...), which names itself and its
 * entities.
 */
package com.xiaomi.ai.api.intent;

public interface IntentionAction {
    action.ActionName actionName();
}
