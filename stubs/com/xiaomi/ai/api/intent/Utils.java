/*
 * Stand-in for com.xiaomi.ai.api.intent.Utils of the AI engine's API library (not served by any
 * registry): adds the object that holds a missing required value to NullValueSerializer's message.
 */
package com.xiaomi.ai.api.intent;

class Utils {
    static void dumpValue(Object value, StringBuilder out) {
        out.append(" in ").append(value == null ? "null" : value.getClass().getName());
    }
}
