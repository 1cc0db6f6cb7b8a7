/*
 * Stand-in for com.xiaomi.ai.api.intent.ApiNameMapping of the AI engine's API library (not served
 * by any registry): finds the class that reads and writes a name used in intent JSON.
 */
package com.xiaomi.ai.api.intent;

public interface ApiNameMapping {
    /** The class for name, or null when there is none. */
    Class<?> findClass(String name);
}
