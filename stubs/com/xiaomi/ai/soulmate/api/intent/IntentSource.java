/*
 * Stand-in for com.xiaomi.ai.soulmate.api.intent.IntentSource of the suggestion engine's API library (not
 * served by any registry): where an intent was made.
 */
package com.xiaomi.ai.soulmate.api.intent;

public enum IntentSource {
    CLIENT(0),
    SERVER(1);

    private final int id;

    IntentSource(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
