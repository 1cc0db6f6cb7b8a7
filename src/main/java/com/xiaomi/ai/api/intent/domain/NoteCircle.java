/*
 * Repeat cycles for notes, each with an id and an identical string name. read delegates to find's
 * exact-match lookup, and write returns getName().
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public enum NoteCircle {
    /**
     * Jackson substitutes this constant for unrecognised input only when
     * READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE is on. find and read still return null, not
     * Unknown, for unmatched strings.
     */
    @JsonEnumDefaultValue
    Unknown(0,"Unknown"),
    Once(1,"Once"),
    Everyday(2,"Everyday"),
    Workday(3,"Workday"),
    Holiday(4,"Holiday"),
    MonToFri(5,"MonToFri"),
    Weekend(6,"Weekend"),
    Weekly(7,"Weekly"),
    Monthly(8,"Monthly"),
    Yearly(9,"Yearly"),
    ;
    private int id;
    private String name;

    NoteCircle(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public static NoteCircle find(String name) {
        for (NoteCircle t : values()) {
            if (t.name.equals(name)) {
                return t;
            }
        }
        return null;
    }

    public static NoteCircle read(String s) {
        return find(s);
    }

    public static String write(NoteCircle t) {
        return t.getName();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
