/*
 * Stand-in for com.xiaomi.ai.soulmate.api.intent.SourceType of the suggestion engine's API library (not
 * served by any registry): whether an intent's source app is the system's own or a third party's.
 */
package com.xiaomi.ai.soulmate.api.intent;

public enum SourceType {
    INTERNAL(0),
    THIRD_PARTY(1);

    private final int id;

    SourceType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
