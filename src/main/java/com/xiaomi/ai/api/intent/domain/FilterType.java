/*
 * Enumerates filter kinds, each pairing a numeric id with the exact name string; read and write
 * convert between a constant and that name.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public enum FilterType {
    @JsonEnumDefaultValue
    Default(0, "Default"),
    RecentSet(1, "RecentSet"),
    RecentCall(2, "RecentCall"),
    OnStatus(3, "OnStatus"),
    OffStatus(4, "OffStatus");

    private int id;
    private String name;

    private FilterType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Does a linear, case-sensitive match on name. It returns null, not Default, when nothing
     * matches, including when the argument is null.
     */
    public static FilterType find(String name) {
        for (FilterType item : FilterType.values()) {
            if (item.name.equals(name)) {
                return item;
            }
        }
        return null;
    }

    public static FilterType read(String name) {
        return find(name);
    }

    public static String write(FilterType item) {
        return item.getName();
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
