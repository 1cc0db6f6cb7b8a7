/*
 * Enumerates recurrence labels from UNKNOWN to ALWAYS, each with an integer id and a name string
 * equal to its identifier. It maps between constants and those strings through find, read and
 * write.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public enum AlarmCircle {
    /**
     * Ids equal ordinal(), from UNKNOWN at 0 to ALWAYS at 10. UNKNOWN is Jackson's default for
     * unrecognised values only when that feature is enabled; find still returns null rather than
     * UNKNOWN.
     */
    @JsonEnumDefaultValue UNKNOWN(0, "UNKNOWN"),
    ONCE(1, "ONCE"),
    EVERYDAY(2, "EVERYDAY"),
    WORKDAY(3, "WORKDAY"),
    HOLIDAY(4, "HOLIDAY"),
    MONTOFRI(5, "MONTOFRI"),
    WEEKEND(6, "WEEKEND"),
    WEEKLY(7, "WEEKLY"),
    MONTHLY(8, "MONTHLY"),
    YEARLY(9, "YEARLY"),
    ALWAYS(10, "ALWAYS");

    private int id;
    private String name;
    AlarmCircle(int id, String value) {
        this.id = id;
        this.name = value;
    }

    public static AlarmCircle find(String name) {
        for (AlarmCircle e : AlarmCircle.values()) {
            if (e.name.equals(name)) {
                return e;
            }
        }
        return null;
    }

    public static AlarmCircle read(String name) {
        return find(name);
    }

    public static String write(AlarmCircle val) {
        return val.getName();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
