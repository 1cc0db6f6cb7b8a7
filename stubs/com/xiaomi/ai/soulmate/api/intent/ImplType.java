/*
 * Stand-in for com.xiaomi.ai.soulmate.api.intent.ImplType of the suggestion engine's API library
 * (not served by any registry): how an intent's target is shown (its widgetImplInfo or
 * mamlImplInfo). The tree names no constant.
 */
package com.xiaomi.ai.soulmate.api.intent;

public enum ImplType {
}
