/*
 * Lists calendar note kinds, each with a numeric id and a string name equal to the constant's own
 * name. find, and read through it, map a string back to a constant, and write returns the name.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public enum NoteCalendarType {
    @JsonEnumDefaultValue
    DEFAULT(0,"DEFAULT"),
    EXAM_SPECIAL(1,"EXAM_SPECIAL"),
    EXAM_ORDINARY(2,"EXAM_ORDINARY"),
    BIRTHDAY(3,"BIRTHDAY"),
    LOVEDAY(4,"LOVEDAY"),
    WEDDINGDAY(5,"WEDDINGDAY"),
    PERIOD(6,"PERIOD"),
    NUCLEIN(7,"NUCLEIN"),
    ;
    private int id;
    private String name;

    NoteCalendarType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Scans values() linearly using an exact, case-sensitive match. "birthday" and null both fall
     * through and return null, because t.name.equals(null) is false.
     */
    public static NoteCalendarType find(String name) {
        for (NoteCalendarType t : values()) {
            if (t.name.equals(name)) {
                return t;
            }
        }
        return null;
    }

    public static NoteCalendarType read(String s) {
        return find(s);
    }

    public static String write(NoteCalendarType t) {
        return t.getName();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
