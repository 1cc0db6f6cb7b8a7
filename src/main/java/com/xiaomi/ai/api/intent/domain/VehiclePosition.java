/*
 * Lists the seat and area positions that a vehicle slot can name. Each constant has a numeric id
 * and a string name that matches its constant name. read and write convert between those names and
 * the constants.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public enum VehiclePosition {
    /**
     * With Jackson's READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE feature on, an unrecognised
     * value is read as UNKNOWN.
     */
    @JsonEnumDefaultValue
    UNKNOWN(-1, "UNKNOWN"),
    DRIVER(0, "DRIVER"),
    PASSENGER(1, "PASSENGER"),
    FRONT(2, "FRONT"),
    REAR(3, "REAR"),
    WHOLE(4, "WHOLE"),
    LEFT_SEAT_OF_SECOND_ROW(5, "LEFT_SEAT_OF_SECOND_ROW"),
    RIGHT_SEAT_OF_SECOND_ROW(6, "RIGHT_SEAT_OF_SECOND_ROW"),
    FRONT_LEFT(7, "FRONT_LEFT"),
    FRONT_RIGHT(8, "FRONT_RIGHT"),
    REAR_LEFT(9, "REAR_LEFT"),
    REAR_RIGHT(10, "REAR_RIGHT"),
    LEFT_WINDOW(11, "LEFT_WINDOW"),
    RIGHT_WINDOW(12, "RIGHT_WINDOW");

    private int id;
    private String name;

    private VehiclePosition(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Scans values() in declaration order and compares names exactly, so "driver" finds nothing.
     * It returns null for any name that does not match, including null itself.
     */
    public static VehiclePosition find(String name) {
        for (VehiclePosition item : values()) {
            if (item.name.equals(name)) {
                return item;
            }
        }

        return null;
    }

    public static VehiclePosition read(String name) {
        return find(name);
    }

    /**
     * Returns the stored name, for example "FRONT_LEFT" for FRONT_LEFT; a null argument throws
     * NullPointerException.
     */
    public static String write(VehiclePosition value) {
        return value.getName();
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }
}
