/*
 * Stand-in for com.xiaomi.ai.soulmate.api.intent.IntentType of the suggestion engine's API library (not
 * served by any registry): whose intent it is: the user's own or a common one.
 */
package com.xiaomi.ai.soulmate.api.intent;

public enum IntentType {
    USER(0),
    COMMON(1);

    private final int id;

    IntentType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
