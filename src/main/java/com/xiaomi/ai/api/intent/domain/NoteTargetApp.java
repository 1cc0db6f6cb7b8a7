/*
 * Target apps for notes, each pairing an id with a name equal to the constant. write emits that
 * name and read matches it back.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public enum NoteTargetApp {
    @JsonEnumDefaultValue
    MI(0,"MI"),
    JOTTER(1,"JOTTER"),
    TASK(2,"TASK"),
    ;
    private int id;
    private String name;

    NoteTargetApp(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Compares against every constant's stored name in turn. The first match wins, and the names
     * are distinct, so at most one can match.
     */
    public static NoteTargetApp find(String name) {
        for (NoteTargetApp t : values()) {
            if (t.name.equals(name)) {
                return t;
            }
        }
        return null;
    }

    public static NoteTargetApp read(String s) {
        return find(s);
    }

    public static String write(NoteTargetApp t) {
        return t.getName();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
