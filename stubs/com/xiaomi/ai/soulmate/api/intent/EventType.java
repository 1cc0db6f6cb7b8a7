/*
 * Stand-in for com.xiaomi.ai.soulmate.api.intent.EventType of the suggestion engine's API library (not
 * served by any registry): whether an intent states a fact or a prediction.
 */
package com.xiaomi.ai.soulmate.api.intent;

public enum EventType {
    FACT(0),
    PREDICTION(1);

    private final int id;

    EventType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
