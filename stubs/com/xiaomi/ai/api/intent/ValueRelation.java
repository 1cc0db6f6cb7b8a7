/*
 * Stand-in for com.xiaomi.ai.api.intent.ValueRelation of the AI engine's API library (not served
 * by any registry): how a slot's several values relate. The name is the operator that
 * IntentUtils puts between values in a slot's expression and writes as the slot's "relation".
 */
package com.xiaomi.ai.api.intent;

public enum ValueRelation {
    and("&"),
    or("|"),
    not("!");

    private final String name;

    ValueRelation(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The relation written under name, or null for an unknown name. */
    public static ValueRelation find(String name) {
        for (ValueRelation relation : values()) {
            if (relation.name.equals(name)) {
                return relation;
            }
        }
        return null;
    }
}
