/*
 * Stand-in for com.xiaomi.ai.api.intent.DialogStatus of the AI engine's API library (not served by
 * any registry): the state of the dialog an intention came from.
 */
package com.xiaomi.ai.api.intent;

public enum DialogStatus {
    FINISH
}
