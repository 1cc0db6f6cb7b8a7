/*
 * Two note kinds, DEFAULT and REMINDER, with ids 0 and 1. read and write convert between a
 * constant and its exact string name.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public enum NoteType {
    /**
     * Jackson uses DEFAULT for unknown values when its default-value feature is on. read and find
     * do not, and return null.
     */
    @JsonEnumDefaultValue
    DEFAULT(0,"DEFAULT"),
    REMINDER(1,"REMINDER"),
    ;
    private int id;
    private String name;

    NoteType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public static NoteType find(String name) {
        for (NoteType t : values()) {
            if (t.name.equals(name)) {
                return t;
            }
        }
        return null;
    }

    public static NoteType read(String s) {
        return find(s);
    }

    public static String write(NoteType t) {
        return t.getName();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
