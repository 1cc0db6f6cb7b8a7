/*
 * Lists four alarm keyword kinds, each with a numeric id and a lowercase wire name. read and write
 * convert between the wire name and the constant.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public enum MichatAlarmKeywordType {
    /**
     * JsonEnumDefaultValue affects only Jackson's own enum binding, when unknown values are mapped
     * to the default. read and find ignore it.
     */
    @JsonEnumDefaultValue
    Exam_special(1, "exam_special"),
    Birthday(2, "birthday"),
    Loveday(3, "loveday"),
    Weddingday(4, "weddingday");

    private int id;
    private String name;

    MichatAlarmKeywordType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * A linear, case-sensitive scan on the wire name: "birthday" gives Birthday, "Birthday" gives
     * null. A null argument also gives null, because equals(null) is false.
     */
    public static MichatAlarmKeywordType find(String name) {
        MichatAlarmKeywordType[] types = values();
        int count = types.length;

        for (int i = 0; i < count; ++i) {
            MichatAlarmKeywordType t = types[i];
            if (t.name.equals(name)) {
                return t;
            }
        }

        return null;
    }

    public static MichatAlarmKeywordType read(String value) {
        return find(value);
    }

    /**
     * A null enumType throws NullPointerException here.
     */
    public static String write(MichatAlarmKeywordType enumType) {
        return enumType.getName();
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }
}
