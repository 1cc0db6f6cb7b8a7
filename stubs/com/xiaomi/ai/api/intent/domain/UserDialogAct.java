/*
 * Stand-in for com.xiaomi.ai.api.intent.domain.UserDialogAct of the AI engine's API library (not
 * served by any registry), laid out like the library's other domain enums (AlarmCircle, ...):
 * the user's dialog act in a Note intent, read from and written as its name. The tree names no
 * act, so every name reads as the default UNKNOWN.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public enum UserDialogAct {
    @JsonEnumDefaultValue UNKNOWN(0, "UNKNOWN");

    private final int id;
    private final String name;

    UserDialogAct(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public static UserDialogAct find(String name) {
        for (UserDialogAct e : values()) {
            if (e.name.equals(name)) {
                return e;
            }
        }
        return UNKNOWN;
    }

    public static UserDialogAct read(String name) {
        return find(name);
    }

    public static String write(UserDialogAct val) {
        return val.getName();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
