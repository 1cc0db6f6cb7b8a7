/*
 * Lists alarm states, each with a numeric id and a wire name, and maps names to constants and
 * back.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public enum AlarmStatus {
    /**
     * Jackson maps unknown names here when its default-enum-value feature is enabled.
     */
    @JsonEnumDefaultValue
    DEFAULT(0, "DEFAULT"),
    RECENT_SET(1, "RECENT_SET"),
    RECENT_CALL(2, "RECENT_CALL"),
    ON_STATUS(3, "ON_STATUS"),
    OFF_STATUS(4, "OFF_STATUS");

    private int id;
    private String name;
    private AlarmStatus(int id, String name) { this.id = id; this.name = name; }

    /**
     * Linear, case-sensitive scan; returns null for an unknown or null name.
     */
    public static AlarmStatus find(String name) {
        for (AlarmStatus value : values()) if (value.name.equals(name)) return value;
         return null;
    }

    public static AlarmStatus read(String name) { return find(name); }
    /**
     * A null value throws NullPointerException.
     */
    public static String write(AlarmStatus value) { return value.getName(); }
    public int getId() { return this.id; }
    public String getName() { return this.name; }
}
