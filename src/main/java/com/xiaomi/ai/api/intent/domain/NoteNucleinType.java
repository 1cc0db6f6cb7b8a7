/*
 * Nuclein note field kinds, each with an id and a same-spelled name. read uses find's exact match,
 * returning null when nothing matches.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public enum NoteNucleinType {
    @JsonEnumDefaultValue
    SAMPLE_TIME(0,"SAMPLE_TIME"),
    EXPIRED_TIME(1,"EXPIRED_TIME"),
    NUCLEIN_VALID_DURATION(2,"NUCLEIN_VALID_DURATION"),
    ;
    /**
     * Ids run 0, 1, 2 in declaration order, so getId() equals ordinal() for every constant here.
     */
    private int id;
    private String name;

    NoteNucleinType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public static NoteNucleinType find(String name) {
        for (NoteNucleinType t : values()) {
            if (t.name.equals(name)) {
                return t;
            }
        }
        return null;
    }

    public static NoteNucleinType read(String s) {
        return find(s);
    }

    public static String write(NoteNucleinType t) {
        return t.getName();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
