/*
 * Period note kinds BEGIN, END and CIRCLE with ids 0 to 2. write returns the name, and read turns
 * an identical string back into the constant.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public enum NotePeriodType {
    @JsonEnumDefaultValue
    BEGIN(0,"BEGIN"),
    END(1,"END"),
    CIRCLE(2,"CIRCLE"),
    ;
    private int id;
    private String name;

    NotePeriodType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public static NotePeriodType find(String name) {
        for (NotePeriodType t : values()) {
            if (t.name.equals(name)) {
                return t;
            }
        }
        return null;
    }

    /**
     * A thin alias for find, so read("END") gives END and read("end") gives null.
     */
    public static NotePeriodType read(String s) {
        return find(s);
    }

    public static String write(NotePeriodType t) {
        return t.getName();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
