/*
 * Food storage kinds for notes. Each constant's id follows declaration order and its name matches
 * the constant, which is what read and write convert between.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public enum NoteFoodStorageType {
    /**
     * Jackson's unknown-value fallback is this constant, id 0, rather than DEFAULT, which is id 3.
     * read returns null for unmatched input either way.
     */
    @JsonEnumDefaultValue
    NORMAL_TEMPERATURE(0,"NORMAL_TEMPERATURE"),
    REFRIGERATE(1,"REFRIGERATE"),
    FREEZE(2,"FREEZE"),
    DEFAULT(3,"DEFAULT"),
    ;
    private int id;
    private String name;

    NoteFoodStorageType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public static NoteFoodStorageType find(String name) {
        for (NoteFoodStorageType t : values()) {
            if (t.name.equals(name)) {
                return t;
            }
        }
        return null;
    }

    public static NoteFoodStorageType read(String s) {
        return find(s);
    }

    public static String write(NoteFoodStorageType t) {
        return t.getName();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
