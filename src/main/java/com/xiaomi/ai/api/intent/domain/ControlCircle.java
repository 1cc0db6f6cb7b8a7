/*
 * Enumerates repeat cycles, each with an int id and a string name, and looks constants up by exact
 * name.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public enum ControlCircle {
    @JsonEnumDefaultValue
    ONCE(0, "ONCE"),
    EVERYDAY(1, "EVERYDAY"),
    WEEKLY(2, "WEEKLY"),
    MONTHLY(3, "MONTHLY"),
    YEARLY(4, "YEARLY"),
    WORKDAY(5, "WORKDAY"),
    HOLIDAY(6, "HOLIDAY"),
    ;

    private int id;
    private String name;

    ControlCircle(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Ids here equal ordinals, starting with ONCE at 0; the scan is case-sensitive and returns
     * null for unknown or null text, e.g. "weekly" gives null rather than WEEKLY.
     */
    public static ControlCircle find(String name) {
        for (ControlCircle t : ControlCircle.values()) {
            if (t.name.equals(name))
                return t;
        }
        return null;
    }

    public static ControlCircle read(String name) {
        return find(name);
    }

    public static String write(ControlCircle t) {
        return t.getName();
    }

    public int getId() {
        return this.id;
    }

    public String getName() { return this.name; }
}
