/*
 * Enum of target properties with a single constant, LeftTime, converted to and from JSON by its
 * string name.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public enum TargetProperty {
    /**
     * Jackson falls back to this constant for unknown names when its
     * READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE feature is on.
     */
    @JsonEnumDefaultValue
    LeftTime(0, "LeftTime");

    private int id;
    private String name;

    TargetProperty(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Linear scan that compares against the stored name field, not the Java constant name; returns
     * null when nothing matches, for example find("Other"), and also for a null argument.
     */
    public static TargetProperty find(String name) {
        for (TargetProperty slot : TargetProperty.values()) {
            if (slot.name.equals(name)) {
                return slot;
            }
        }
        return null;
    }

    /**
     * Same as find, so callers must handle a null result.
     */
    public static TargetProperty read(String name) {
        return TargetProperty.find(name);
    }

    /**
     * The argument must be non-null, because getName is called on it directly.
     */
    public static String write(TargetProperty object) {
        return object.getName();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
