/*
 * Two kinds of item note, DEFAULT and CAR, with ids 0 and 1. read maps an exact name to a
 * constant, and write maps back.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public enum NoteGoodType {
    @JsonEnumDefaultValue
    DEFAULT(0,"DEFAULT"),
    CAR(1,"CAR"),
    ;
    private int id;
    private String name;

    NoteGoodType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public static NoteGoodType find(String name) {
        for (NoteGoodType t : values()) {
            if (t.name.equals(name)) {
                return t;
            }
        }
        return null;
    }

    public static NoteGoodType read(String s) {
        return find(s);
    }

    /**
     * t must be non-null, since getName() is called on it. For a non-null constant the result
     * equals name(), for example CAR gives "CAR".
     */
    public static String write(NoteGoodType t) {
        return t.getName();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
